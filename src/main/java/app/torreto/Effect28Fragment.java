package app.torreto;

/**
 * The 5 tiles of MirrorTouchFragment1, laid out as effect 28.
 */
public class Effect28Fragment extends MirrorTouchFragment1 {
    public Effect28Fragment() {
        layoutId = R.layout.effect_28;
    }
}
