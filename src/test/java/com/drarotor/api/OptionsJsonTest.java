/*
 * Loads options from JSON with json2Table and checks the returned error id, the stored value and
 * the output the options lead to.
 */
package com.drarotor.api;

import static com.drarotor.api.FormatterTest.format;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarotor.api.options.Option;
import org.junit.jupiter.api.Test;

class OptionsJsonTest {

    @Test
    void loadsOptionsByNameAndByLongerIdKey() {
        OptionsApi options = new OptionsApi();
        // Two keys are an id followed by a label and the third is an option name; all three take
        // effect, as the StringBuffer output named q in upper case shows.
        String errorId = options.json2Table("""
                {
                    "ID001 Output language" : "Java StringBuffer(1)",
                    "ID003 Case keywords" : "upper",
                    "MY_VARIABLENAME" : "q"
                }""");
        assertEquals("", errorId);
        assertEquals("""
                StringBuffer q = new StringBuffer();
                q.append("SELECT ");
                q.append("        a ");
                q.append("FROM ");
                q.append("        t");""", format(options, "select a from t"));
    }

    @Test
    void setsAnEmptyValueOnTheLastLine() {
        OptionsApi options = new OptionsApi();
        options.json2Table("""
                {
                    "CASE_KEYWORDS" : "UPPER",
                    "DELIMITER1" : ""
                }""");
        // DELIMITER1 sits on the last line with no comma after it and is still read, storing its
        // empty value.
        assertEquals("", options.get(Option.DELIMITER1));
    }

    @Test
    void refusesAnInvalidValueAndReturnsItsId() {
        OptionsApi options = new OptionsApi();
        // An unknown value makes json2Table return that key's id, and the output stays in lower
        // case, so the value is not applied.
        assertEquals("ID003", options.json2Table("""
                {
                    "ID003" : "sideways"
                }"""));
        assertEquals("select", format(options, "select"));
    }
}
