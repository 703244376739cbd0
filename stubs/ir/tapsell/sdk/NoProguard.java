// Stand-in for the Tapsell SDK's NoProguard marker interface (types the shrinker must keep).
package ir.tapsell.sdk;

public interface NoProguard {
}
