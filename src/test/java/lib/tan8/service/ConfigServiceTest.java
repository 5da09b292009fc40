/*
 * Checks ConfigService.extractConfig on raw answer strings: a wrapped answer yields the object
 * under data.result, a bare object passes through unchanged, and an error answer or text that is
 * no JSON object yields null.
 */
package lib.tan8.service;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The config ConfigService takes from the userconfig answer, or none to keep the last start's. */
public class ConfigServiceTest {

    @Test
    public void takesTheResultOfAWrappedAnswerOrTheBareObject() {
        assertEquals("{\"home\":{\"bottom_sequence\":\"SHEET MINE\"}}",
                ConfigService.extractConfig("{\"code\":1,\"data\":{\"code\":\"1\",\"result\":{\"home\":{\"bottom_sequence\":\"SHEET MINE\"}}}}"));
        assertEquals("{\"home\":{\"a\":1}}", ConfigService.extractConfig("{\"home\":{\"a\":1}}"));
    }

    @Test
    public void refusesErrorsAndAnswersThatAreNoObject() {
        // Here data.code is "404" and result is a plain string rather than an object, so no config
        // may come out of it.
        assertNull(ConfigService.extractConfig("{\"data\":{\"code\":\"404\",\"result\":\"no config\"}}"));
        assertNull(ConfigService.extractConfig("[1,2]"));
        assertNull(ConfigService.extractConfig("<html>busy</html>"));
    }
}
