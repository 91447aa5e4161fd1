package ru.brinero.mysqlandprops;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DBaseFactoryTest {

    private final DataConnectTo testb = new A161Mysql("testb");

    private static Object answer(DBaseFactory.Builder builder) throws Exception {
        return builder.build().call().get(DBaseFactory.class.getTypeName());
    }

    private Map<String, Object> names() throws Exception {
        return new DBaseFactory.Builder(testb, "select name from factory order by name", List.of("name"), false).build().call();
    }

    @BeforeEach
    void emptyTable() throws Exception {
        answer(new DBaseFactory.Builder(testb, "create table if not exists factory (name varchar(50))", false));
        answer(new DBaseFactory.Builder(testb, "delete from factory", false));
    }

    @Test
    void insertsThroughDataConnectToAndThroughGivenAccountThenReadsColumns() throws Exception {
        assertTrue(answer(new DBaseFactory.Builder(testb, "factory", Map.of("name", "first"))).toString().startsWith("All OK!"));
        DBaseFactory.Builder givenAccount = new DBaseFactory.Builder(null, "factory", Map.of("name", "second"))
                .setSchemaName("testb").setDbUsername("it").setDbPassword("YOUR_PASSWORD").setDbServer("db-main.example");
        assertTrue(answer(givenAccount).toString().startsWith("All OK!"));
        assertEquals(Map.of("2name", "first", "3name", "second"), names());
    }

    @Test
    void runsUpdateStatement() throws Exception {
        answer(new DBaseFactory.Builder(testb, "factory", Map.of("name", "old")));
        answer(new DBaseFactory.Builder(testb, "update factory set name = upper(name)", false));
        assertEquals(Map.of("2name", "OLD"), names());
    }

    @Test
    void readsNullColumnUnderItsKey() throws Exception {
        answer(new DBaseFactory.Builder(testb, "insert into factory values (null)", false));
        assertEquals(Collections.singletonMap("2name", null), names());
    }

    @Test
    void insertIntoMissingTableAnswersWithSqlError() throws Exception {
        String answer = answer(new DBaseFactory.Builder(testb, "no_such_table", Map.of("name", "x"))).toString();
        assertTrue(answer.contains("doesn't exist"), answer);
    }
}
