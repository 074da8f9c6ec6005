/*
 * Console entry point that only prints a fixed greeting.
 */
package com.tormetra.wisecurity;

public class App 
{
    public static void main( String[] args )
    {
        System.out.println( "Hello World!" );
    }
}
