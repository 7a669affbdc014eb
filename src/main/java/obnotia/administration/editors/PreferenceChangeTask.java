/*
 * Runnable whose run calls preferenceChanged(null, true, true) on the HTMLObjectViewBase given to
 * its constructor.
 */
package obnotia.administration.editors;

class PreferenceChangeTask implements Runnable {

    private final HTMLObjectViewBase target;

    PreferenceChangeTask(HTMLObjectViewBase target) {
        this.target = target;
    }

    public void run() {
        target.preferenceChanged(null, true, true);
    }
}
