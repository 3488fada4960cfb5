package app.torreto;

/**
 * The 9 tiles of MirrorTouchFragment30, laid out as effect 17.
 */
public class Effect17Fragment extends MirrorTouchFragment30 {
    public Effect17Fragment() {
        layoutId = R.layout.effect_17;
    }
}
