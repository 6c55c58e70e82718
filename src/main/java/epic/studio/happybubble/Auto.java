/*
 * Enumerates three choices, AROUND, UP_AND_DOWN and LEFT_AND_RIGHT, with no fields or behavior.
 */
package epic.studio.happybubble;

public enum Auto
{
    AROUND,
    UP_AND_DOWN,
    LEFT_AND_RIGHT
}
