/*
 * Checked exception type with a no-message constructor and a message constructor, both passing
 * through to Exception.
 */
package com.fennevan.utils.datesAndTime;

public class CalendarParserException extends Exception {
    public CalendarParserException(){
        super();
    }

    public CalendarParserException(String message){
        super(message);
    }
}
