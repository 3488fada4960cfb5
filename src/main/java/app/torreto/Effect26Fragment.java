package app.torreto;

/**
 * The 4 tiles of MirrorTouchFragment5, laid out as effect 26.
 */
public class Effect26Fragment extends MirrorTouchFragment5 {
    public Effect26Fragment() {
        layoutId = R.layout.effect_26;
    }
}
