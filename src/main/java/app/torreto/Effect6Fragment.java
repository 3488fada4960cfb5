package app.torreto;

/**
 * The 4 tiles of MirrorTouchFragment5, laid out as effect 6.
 */
public class Effect6Fragment extends MirrorTouchFragment5 {
    public Effect6Fragment() {
        layoutId = R.layout.effect_6;
    }
}
