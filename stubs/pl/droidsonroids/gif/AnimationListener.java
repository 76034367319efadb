// Stand-in for android-gif-drawable (pl.droidsonroids.gif), see GifDrawable: the no-arg callback form the code implements.
package pl.droidsonroids.gif;

public interface AnimationListener {

    void onAnimationCompleted();
}
