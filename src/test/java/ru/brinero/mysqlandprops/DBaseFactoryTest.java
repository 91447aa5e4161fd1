/*
 * Runs DBaseFactory against a scratch table in the testb schema. answer builds a Builder, calls
 * it, and reads the entry stored under DBaseFactory's type name; names reads the table back as a
 * map. The table is dropped and created again before each test, so row counts and the keys in that
 * map start fresh. The tests cover inserts through a DataConnectTo and through an account given on
 * the Builder, an update, a null column and errors from a missing table.
 */
package ru.brinero.mysqlandprops;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DBaseFactoryTest {

    private final DataConnectTo testb = new A161Mysql("testb");

    /**
     * The factory returns a map, and a statement's outcome text sits under DBaseFactory's type
     * name.
     */
    private static Object answer(DBaseFactory.Builder builder) throws Exception {
        return builder.build().call().get(DBaseFactory.class.getTypeName());
    }

    /**
     * Keys are a counter followed by the column name; the expected maps show the counter starting
     * at 2 and rising by one for each value read, across rows and columns: two rows of name give
     * 2name and 3name.
     */
    private Map<String, Object> names() throws Exception {
        return new DBaseFactory.Builder(testb, "select name from factory order by name", List.of("name"), false).build().call();
    }

    @BeforeEach
    void emptyTable() throws Exception {
        answer(new DBaseFactory.Builder(testb, "drop table if exists factory", false));
        answer(new DBaseFactory.Builder(testb, "create table factory (name varchar(50), city varchar(50))", false));
    }

    @Test
    void insertsThroughDataConnectToAndThroughGivenAccountThenReadsColumns() throws Exception {
        // Table name plus column-to-value map makes an insert; success text starts with "All OK!".
        assertTrue(answer(new DBaseFactory.Builder(testb, "factory", Map.of("name", "first", "city", "Tver"))).toString().startsWith("All OK!"));
        // With a null DataConnectTo, the schema, account and server set on the Builder are used
        // instead.
        DBaseFactory.Builder givenAccount = new DBaseFactory.Builder(null, "factory", Map.of("name", "second"))
                .setSchemaName("testb").setDbUsername("it").setDbPassword("YOUR_PASSWORD").setDbServer("db-main.example");
        assertTrue(answer(givenAccount).toString().startsWith("All OK!"));
        assertEquals(Map.of("2name", "first", "3name", "second"), names());
        assertEquals(Map.of("2name", "first", "3city", "Tver"),
                new DBaseFactory.Builder(testb, "select name, city from factory where city is not null", List.of("name", "city"), false).build().call());
    }

    @Test
    void runsUpdateStatement() throws Exception {
        answer(new DBaseFactory.Builder(testb, "factory", Map.of("name", "old")));
        // The boolean selects an update statement here; the expected result shows the name
        // upper-cased.
        answer(new DBaseFactory.Builder(testb, "update factory set name = upper(name)", true));
        assertEquals(Map.of("2name", "OLD"), names());
    }

    @Test
    void readsNullColumnUnderItsKey() throws Exception {
        answer(new DBaseFactory.Builder(testb, "insert into factory (name) values (null)", false));
        // The key is present with a null value; Map.of rejects null values, hence singletonMap.
        assertEquals(Collections.singletonMap("2name", null), names());
    }

    @Test
    void insertAndStatementOnMissingTableAnswerWithSqlError() throws Exception {
        // A missing table does not throw: the MySQL error text comes back as the answer.
        String answer = answer(new DBaseFactory.Builder(testb, "no_such_table", Map.of("name", "x"))).toString();
        assertTrue(answer.contains("doesn't exist"), answer);
        answer = answer(new DBaseFactory.Builder(testb, "update no_such_table set name = upper(name)", false)).toString();
        assertTrue(answer.contains("doesn't exist"), answer);
    }
}
