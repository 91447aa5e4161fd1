/*
 * Checks that FileProps saves properties to a file named after its id plus ".properties" in the
 * working directory, reads them back and deletes the file, and that an empty id fails.
 */
package ru.brinero.mysqlandprops;

import java.io.File;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class FilePropsTest {

    @Test
    void savesLoadsAndDeletesTheFile() {
        InitProperties fileProps = new FileProps("FilePropsTest");
        Properties properties = new Properties();
        properties.setProperty("key", "value");
        fileProps.setProps(properties);
        assertTrue(new File("FilePropsTest.properties").exists());
        // A new instance is used, so the values must come from the file, not from the saving
        // object.
        assertEquals(properties, new FileProps("FilePropsTest").getProps());
        fileProps.delProps();
        assertFalse(new File("FilePropsTest.properties").exists());
        // Once the file is gone, reading gives empty Properties and does not throw.
        assertTrue(new FileProps("FilePropsTest").getProps().isEmpty());
    }

    @Test
    void emptyJavaidThrows() {
        assertThrows(UnsupportedOperationException.class, () -> new FileProps("").getProps());
    }
}
