// Part of the stand-in for the colour picker library (not served by any registry): the listener
// told of each colour that the user taps.
package b0;

public interface d_2 {
    void a(int color);
}
