// Stand-in for FancyShowCaseView's DismissListener under its other shrunk name b; same as b_2.
package b.a.a;

public interface b extends b_2 {
}
