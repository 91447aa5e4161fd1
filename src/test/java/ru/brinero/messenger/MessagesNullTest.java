/*
 * Checks that MessagesNull ignores warn but throws NullPointerException from info(String).
 */
package ru.brinero.messenger;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class MessagesNullTest {

    @Test
    void warnIsSilentAndInfoThrows() {
        MessageToUser messageToUser = new MessagesNull();
        messageToUser.warn("nothing");
        assertThrows(NullPointerException.class, () -> messageToUser.info("body"));
    }
}
