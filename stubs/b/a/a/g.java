// Stand-in for FancyShowCaseView's OnCompleteListener (shrunk name g), called when a queue has run out.
package b.a.a;

public interface g {

    void a();
}
