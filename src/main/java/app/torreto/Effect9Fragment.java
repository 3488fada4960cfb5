package app.torreto;

/**
 * The 6 tiles of MirrorEffectFragment3, laid out as effect 9.
 */
public class Effect9Fragment extends MirrorEffectFragment3 {
    public Effect9Fragment() {
        layoutId = R.layout.effect_9;
    }
}
