package app.torreto;

/**
 * The 6 tiles of MirrorEffectFragment3, laid out as effect 24.
 */
public class Effect24Fragment extends MirrorEffectFragment3 {
    public Effect24Fragment() {
        layoutId = R.layout.effect_24;
    }
}
