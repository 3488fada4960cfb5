package app.torreto;

/**
 * The 4 tiles of MirrorTouchFragment5, laid out as effect 11.
 */
public class Effect11Fragment extends MirrorTouchFragment5 {
    public Effect11Fragment() {
        layoutId = R.layout.effect_11;
    }
}
