// Stand-in for android-wheel's OnWheelChangedListener (shrunk name b_2), one-argument form.
package a.a.a;

public interface b_2 {

    /** Called when the wheel's current item changes. */
    void a(e wheel);
}
