package javax.microedition.midlet;

/**
 * Thrown when a MIDlet can't enter the state it is asked for.
 */
public class MIDletStateChangeException extends Exception {
}
