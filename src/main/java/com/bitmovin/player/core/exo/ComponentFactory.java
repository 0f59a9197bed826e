/*
 * Dagger factory that builds a new LoadControl on every get(), reached through a singleton created
 * lazily when the nested holder class is first used.
 */
package com.bitmovin.player.core.exo;

import dagger.internal.Factory;

public final class ComponentFactory implements Factory<LoadControl> {

    public static ComponentFactory getInstance() {
        return Holder.instance;
    }

    public static LoadControl createComponent() {
        return new LoadControl();
    }

    @Override
    public LoadControl get() {
        return createComponent();
    }

    private static abstract class Holder {
        private static final ComponentFactory instance;

        static {
            instance = new ComponentFactory();
        }
    }
}
