// For ARouter's annotation processor only, which looks this support-library type up by name
// while it reads the routes; the app's code and its (jetified) libraries use androidx's Fragment.
package android.support.v4.app;

public class Fragment {
}
