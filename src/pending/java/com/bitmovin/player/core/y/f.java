/*
 * Builds three levels of nested dependency graphs with Dagger providers: one for the player, one
 * per playlist, and one per source, plus a small sub-graph that the playlist level can create
 * repeatedly. A caller starts at a(), passes the four player inputs to the returned factory, and
 * gets a player-level graph. From that graph, e yields playlist graphs. From a playlist graph, h
 * yields source graphs. Child graphs hold references to their parents and read the parents'
 * provider fields directly. Because of this, a singleton made at the player level is the same
 * object in every playlist and source built under it.
 */
package com.bitmovin.player.core.y;

import android.content.Context;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.live.SourceLiveConfig;
import com.bitmovin.player.api.playlist.PlaylistConfig;
import com.bitmovin.player.core.ads.s;
import com.bitmovin.player.core.ads.u;
import com.bitmovin.player.core.ads.y;
import com.bitmovin.player.core.c.z;
import com.bitmovin.player.core.ads2.I;
import com.bitmovin.player.core.buffer.r;
import com.bitmovin.player.core.buffer.t;
import com.bitmovin.player.core.source2.B;
import com.bitmovin.player.core.source2.H;
import com.bitmovin.player.core.source2.J;
import com.bitmovin.player.core.source2.M;
import com.bitmovin.player.core.source2.O;
import com.bitmovin.player.core.source2.Q;
import com.bitmovin.player.core.source2.V;
import com.bitmovin.player.core.source2.X;
import com.bitmovin.player.core.source2.k0;
import com.bitmovin.player.core.timeshift.N;
import com.bitmovin.player.core.timeshift.v;
import com.bitmovin.player.core.timeshift.x;
import com.bitmovin.player.core.factory2.C;
import com.bitmovin.player.core.factory2.D;
import com.bitmovin.player.core.factory2.E;
import com.bitmovin.player.core.factory2.F;
import com.bitmovin.player.core.factory2.G;
import com.bitmovin.player.core.factory2.K;
import com.bitmovin.player.core.factory2.L;
import com.bitmovin.player.core.factory2.S;
import com.bitmovin.player.core.factory2.U;
import com.bitmovin.player.core.factory2.Z;
import com.bitmovin.player.core.factory2.a0;
import com.bitmovin.player.core.factory2.b0;
import com.bitmovin.player.core.factory2.c0;
import com.bitmovin.player.core.factory2.e0;
import com.bitmovin.player.core.factory2.f0;
import com.bitmovin.player.core.factory2.h0;
import com.bitmovin.player.core.factory2.n0;
import com.bitmovin.player.core.factory2.o0;
import com.bitmovin.player.core.factory2.q0;
import com.bitmovin.player.core.factory2.s0;
import com.bitmovin.player.core.factory2.w;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dependency graph for the player, its playlists and their sources.
 */
public abstract class f {
    /**
     * Returns a new factory on each call. The factory keeps no state, so any number of independent
     * player graphs can be built from it.
     */
    public static o.a a() {
        return new b();
    }

    /**
     * Checks the four player-level inputs, then builds one player graph from them together with
     * newly created module objects.
     */
    private static final class b implements o.a {
        @Override
        public o a(Context context, PlayerConfig playerConfig, B licenseKeyHolder, com.bitmovin.player.core.C.k exoPlayerConfig) {
            // Preconditions.checkNotNull throws NullPointerException on a null argument. A null
            // input therefore fails here, before any provider is wired.
            Preconditions.checkNotNull(context);
            Preconditions.checkNotNull(playerConfig);
            Preconditions.checkNotNull(licenseKeyHolder);
            Preconditions.checkNotNull(exoPlayerConfig);
            // The core and player modules are created fresh on every call. Two calls give two
            // graphs that share no singleton, even with identical arguments.
            return new g(new com.bitmovin.player.core.z.d(), new C(), context, playerConfig, licenseKeyHolder, exoPlayerConfig);
        }
    }

    /**
     * Player-level graph. Each field holds a provider created once in a(...). The playlist, source
     * and sub-graphs read these fields through their stored reference to this object, so all of
     * them see the same instances.
     */
    private static final class g implements o {
        private Provider A;
        private Provider B;
        private Provider C;
        private Provider D_2;
        private Provider E_2;
        private Provider F_2;
        private Provider G;
        private Provider H;
        private Provider I_2;
        private Provider J;
        private Provider K;
        private Provider L;
        private Provider M;
        private Provider N;
        private Provider O;
        private Provider P;
        private Provider Q_2;
        private Provider R;
        private Provider S;
        private Provider T;
        private Provider U;
        private Provider V;
        private Provider W;
        private Provider X;
        private Provider Y;
        private Provider b_3;
        private Provider c_3;
        private Provider d_3;
        private Provider e_3;
        private Provider f_3;
        private Provider g_3;
        private Provider h_2;
        private Provider i;
        private Provider j_2;
        private Provider k_3;
        private Provider l_2;
        private Provider m_2;
        private Provider n;
        private Provider o_2;
        private Provider p;
        private Provider q_2;
        private Provider r;
        private Provider s;
        private Provider t_2;
        private Provider u_3;
        private Provider v;
        private Provider w;
        private Provider x;
        private Provider y;
        private Provider z;
        /**
         * Self-reference handed to each playlist factory from a(), so playlist graphs can reach
         * this graph's providers.
         */
        private final g a = this;

        /**
         * All wiring happens in a(...) during construction, so the graph is complete before any
         * getter or child factory can run.
         */
        private g(com.bitmovin.player.core.z.d coreModule, C playerModule, Context context, PlayerConfig playerConfig,
                B key, com.bitmovin.player.core.C.k exoConfig) {
            a(coreModule, playerModule, context, playerConfig, key, exoConfig);
        }

        @Override
        public Player getPlayer() {
            // S is wrapped by DoubleCheck. The first call builds the Player together with every
            // provider it depends on, and later calls return that same object.
            return (Player) S.get();
        }

        @Override
        public k.a a() {
            // Each call returns a new e bound to this graph. Every playlist graph built from it
            // reuses this graph's providers rather than copying them.
            return new e(a);
        }

        /**
         * Providers are passed as field values at the moment of assignment, so every field must be
         * assigned before any line that reads it. For example, i reads g_3 and h_2, which are set
         * on the two lines above it; moving it higher would hand null to its factory.
         * InstanceFactory fields return the given object as is. DoubleCheck fields build nothing
         * until their first get, then return one instance for the lifetime of this graph.
         */
        @SuppressWarnings("unchecked")
        private void a(com.bitmovin.player.core.z.d coreModule, C playerModule, Context context,
                PlayerConfig playerConfig, B key, com.bitmovin.player.core.C.k exoConfig) {
            // The player config, exposed as b_3, is read by several player providers and by the
            // playlist, source and sub-graphs through a.b_3.
            b_3 = InstanceFactory.create(playerConfig);
            c_3 = InstanceFactory.create(context);
            // Only d_3, e_3, V and X take the core module instance; the other providers here are
            // built from static factory calls.
            d_3 = DoubleCheck.provider(com.bitmovin.player.core.z.g.a(coreModule, c_3));
            e_3 = DoubleCheck.provider(com.bitmovin.player.core.z.f.a(coreModule, d_3));
            f_3 = DoubleCheck.provider(com.bitmovin.player.core.B.g.a(e_3));
            g_3 = DoubleCheck.provider(com.bitmovin.player.core.o.k.a());
            h_2 = DoubleCheck.provider(h0.a(b_3));
            i = DoubleCheck.provider(com.bitmovin.player.core.o.e.a(g_3, h_2));
            j_2 = DoubleCheck.provider(com.bitmovin.player.core.l.c.a(c_3, b_3));
            k_3 = DoubleCheck.provider(com.bitmovin.player.core.w.b.a(c_3, f_3));
            l_2 = DoubleCheck.provider(com.bitmovin.player.core.z.o.a());
            // The key holder is needed only by o_2 below, so it only has to be assigned before
            // that line.
            m_2 = InstanceFactory.create(key);
            n = DoubleCheck.provider(com.bitmovin.player.core.l.f.a(l_2));
            o_2 = DoubleCheck.provider(com.bitmovin.player.core.n.b.a(l_2, f_3, m_2, j_2, k_3, n));
            p = DoubleCheck.provider(t.a(i));
            q_2 = DoubleCheck.provider(com.bitmovin.player.core.X.b.a(b_3));
            r = DoubleCheck.provider(com.bitmovin.player.core.X.d.a(c_3, q_2, b_3));
            s = DoubleCheck.provider(com.bitmovin.player.core.C.c.a());
            t_2 = DoubleCheck.provider(com.bitmovin.player.core.D.d.a());
            u_3 = DoubleCheck.provider(com.bitmovin.player.core.D.b.a(t_2));
            v = DoubleCheck.provider(com.bitmovin.player.core.C.j.a(l_2, u_3, k_3));
            w = DoubleCheck.provider(com.bitmovin.player.core.Y.b.a());
            x = InstanceFactory.create(exoConfig);
            // y takes ten providers, including x from the line above. Many later providers here,
            // and many in the child graphs, read y, so it has to stay above all of them.
            y = DoubleCheck.provider(com.bitmovin.player.core.C.h.a(c_3, i, l_2, f_3, r, s, u_3, v, w, x));
            z = DoubleCheck.provider(com.bitmovin.player.core.u.f.a());
            A = DoubleCheck.provider(com.bitmovin.player.core.u.c.a(f_3, j_2, z));
            B = DoubleCheck.provider(Q.a(l_2, i, f_3, y));
            C = DoubleCheck.provider(com.bitmovin.player.core.A.l.a());
            D_2 = DoubleCheck.provider(com.bitmovin.player.core.F0.d.a(c_3, f_3));
            E_2 = DoubleCheck.provider(s0.a());
            F_2 = DoubleCheck.provider(com.bitmovin.player.core.D0.m.a(E_2));
            G = DoubleCheck.provider(com.bitmovin.player.core.D0.g.a(f_3, D_2, F_2));
            H = DoubleCheck.provider(com.bitmovin.player.core.y0.f.a(f_3));
            I_2 = DoubleCheck.provider(com.bitmovin.player.core.c0.c.a(f_3));
            J = DoubleCheck.provider(com.bitmovin.player.core.z.j.a());
            K = DoubleCheck.provider(u.a(f_3));
            L = DoubleCheck.provider(com.bitmovin.player.core.z.m.a(c_3, b_3, i, K));
            M = DoubleCheck.provider(com.bitmovin.player.core.z.l.a(b_3));
            N = DoubleCheck.provider(I.a());
            O = DoubleCheck.provider(com.bitmovin.player.core.z.k.a(c_3, f_3, M, N, b_3));
            // P, Q_2 and R come from the player module instance. Q_2 is also read by the playlist
            // graph's g0.
            P = DoubleCheck.provider(F.a(playerModule));
            Q_2 = DoubleCheck.provider(E.a(playerModule));
            R = DoubleCheck.provider(D.a(playerModule));
            // S, the Player returned by getPlayer, takes 21 providers. Every one of them is
            // assigned above this line.
            S = DoubleCheck.provider(com.bitmovin.player.core.a.d.a(b_3, e_3, f_3, i, j_2, k_3, o_2, p, y, A, B, C, G,
                    H, I_2, J, L, O, P, Q_2, R));
            // None of T through Y is read by S. T, U and V are read by the playlist graph; U, W, X
            // and Y are read by the source graph. They only need to exist before those graphs are
            // built, which happens after this constructor returns.
            T = DoubleCheck.provider(com.bitmovin.player.core.A0.l.a());
            U = DoubleCheck.provider(com.bitmovin.player.core.A0.g.a(c_3));
            V = DoubleCheck.provider(com.bitmovin.player.core.z.h.a(coreModule, c_3));
            W = DoubleCheck.provider(com.bitmovin.player.core.A0.q.a());
            X = DoubleCheck.provider(com.bitmovin.player.core.z.e.a(coreModule, c_3));
            Y = DoubleCheck.provider(com.bitmovin.player.core.Q.g.a(A));
        }
    }

    /**
     * Factory for playlist graphs. It keeps the player graph so that each playlist it creates is
     * wired to that graph's providers.
     */
    private static final class e implements k.a {
        private final g a;

        private e(g playerComponent) {
            a = playerComponent;
        }

        @Override
        public k a(PlaylistConfig playlistConfig) {
            // A null playlist config throws NullPointerException before any module or graph is
            // created.
            Preconditions.checkNotNull(playlistConfig);
            // New item and playlist module objects are created for each playlist, so playlists
            // never share module instances, only player-level providers.
            return new f_2(a, new w(), new G(), playlistConfig);
        }
    }

    /**
     * Playlist-level graph. a is the parent player graph. The fields are providers that are
     * singletons within this playlist only, unless they are taken from a.
     */
    private static final class f_2 implements k {
        private Provider A;
        private Provider B_2;
        private Provider C;
        private Provider D;
        private Provider E_2;
        private Provider F;
        private Provider G;
        private Provider H_2;
        private Provider I_2;
        private Provider J_2;
        private Provider K_2;
        private Provider L_8;
        private Provider M_2;
        private Provider N_2;
        private Provider O_2;
        private Provider P;
        private Provider Q;
        private Provider R;
        private Provider S;
        private Provider T;
        private Provider U;
        private Provider V_2;
        private Provider W;
        private Provider X;
        private Provider Y;
        private Provider Z;
        private Provider a0;
        private Provider b0;
        private Provider c_3;
        private Provider c0;
        private Provider d_3;
        private Provider d0;
        private Provider e_3;
        private Provider e0_2;
        private Provider f_3;
        private Provider f0_2;
        private Provider g_3;
        private Provider g0;
        private Provider h_2;
        private Provider h0;
        private Provider i_2;
        private Provider i0;
        private Provider j_2;
        private Provider j0;
        private Provider k_3;
        private Provider k0_2;
        private Provider l_2;
        private Provider l0;
        private Provider m;
        private Provider m0;
        private Provider n_2;
        private Provider n0;
        private Provider o;
        private Provider o0;
        private Provider p;
        private Provider p0;
        private Provider q_2;
        private Provider q0;
        private Provider r_2;
        private Provider r0;
        private Provider s_2;
        private Provider s0;
        private Provider t_2;
        private Provider u;
        private Provider v_2;
        private Provider w_2;
        private Provider x_2;
        private Provider y_2;
        private Provider z_2;
        /**
         * Self-reference passed, together with a, to the sub-graph factory c and the source
         * factory h, so those graphs can reach both the playlist and the player level.
         */
        private final f_2 b_3 = this;
        private final g a;

        /**
         * a must be assigned before the wiring call, because almost every line in a(...) reads a's
         * fields; calling it first would dereference null.
         */
        private f_2(g playerComponent, w itemModule, G playlistModule, PlaylistConfig playlistConfig) {
            a = playerComponent;
            a(itemModule, playlistModule, playlistConfig);
        }

        @SuppressWarnings("unchecked")
        private void a(w itemModule, G playlistModule, PlaylistConfig playlistConfig) {
            c_3 = InstanceFactory.create(playlistConfig);
            // d_3 combines the playlist config with the player config a.b_3. It is therefore built
            // from both levels.
            d_3 = DoubleCheck.provider(f0.a(a.b_3, c_3));
            e_3 = DoubleCheck.provider(com.bitmovin.player.core.o.c.a(a.i, d_3));
            f_3 = DoubleCheck.provider(com.bitmovin.player.core.l.q.a(a.f_3, e_3, c_3, a.b_3));
            g_3 = DoubleCheck.provider(com.bitmovin.player.core.l.n.a(e_3, f_3));
            h_2 = DoubleCheck.provider(com.bitmovin.player.core.X.f.a(a.i, g_3));
            i_2 = DoubleCheck.provider(J.a(a.f_3, a.c_3, a.b_3, g_3, a.r, h_2, a.y));
            j_2 = DoubleCheck.provider(com.bitmovin.player.core.t.b.a(e_3, a.y, a.T, a.l_2, a.b_3, g_3));
            k_3 = DoubleCheck.provider(com.bitmovin.player.core.j.b.a(g_3));
            l_2 = DoubleCheck.provider(com.bitmovin.player.core.t.f.a(k_3));
            m = DoubleCheck.provider(com.bitmovin.player.core.t.d.a(a.y));
            n_2 = DoubleCheck.provider(com.bitmovin.player.core.t.k.a(a.l_2, e_3, a.f_3, a.j_2, a.y, j_2, l_2, m, g_3));
            o = DoubleCheck.provider(v.a(e_3, g_3, a.y));
            p = DoubleCheck.provider(N.a(a.l_2, e_3, a.b_3, a.f_3));
            q_2 = DoubleCheck.provider(O.a(e_3, g_3, n_2));
            r_2 = DoubleCheck.provider(x.a(e_3));
            s_2 = DoubleCheck.provider(com.bitmovin.player.core.l.E.a(a.l_2, e_3, a.f_3, a.j_2, a.y, g_3, q_2, r_2));
            t_2 = DoubleCheck.provider(e0.a(s_2, n_2));
            u = DoubleCheck.provider(com.bitmovin.player.core.g0.f.a(e_3, a.f_3, a.y));
            v_2 = DoubleCheck.provider(com.bitmovin.player.core.l0.d.a(a.f_3, a.U, g_3, a.j_2, a.y, a.r, a.q_2, a.e_3));
            w_2 = DoubleCheck.provider(com.bitmovin.player.core.f0.g.a(a.f_3, g_3, a.j_2, a.y, a.r, a.q_2, a.e_3));
            x_2 = DoubleCheck.provider(com.bitmovin.player.core.i.i.a());
            y_2 = DoubleCheck.provider(com.bitmovin.player.core.z.b.a(a.b_3));
            z_2 = DoubleCheck.provider(com.bitmovin.player.core.d.c.a(y_2));
            A = DoubleCheck.provider(com.bitmovin.player.core.z.c.a(z_2));
            B_2 = DoubleCheck.provider(com.bitmovin.player.core.e.c.a(a.l_2, A, x_2));
            // Creates a new sub-graph on every request, sharing this player and playlist graph.
            C = new Provider() {
                @Override
                public com.bitmovin.player.core.y.h.a get() {
                    return new c(f_2.this.a, f_2.this.b_3);
                }
            };
            // D receives C itself rather than a value from it. D can therefore call get as often
            // as it needs, and each call yields a new c for a new sub-graph d.
            D = DoubleCheck.provider(com.bitmovin.player.core.ads.B.a(a.f_3, a.b_3, a.J, x_2, B_2, C, a.O));
            E_2 = DoubleCheck.provider(s.a(a.l_2, e_3, D));
            F = DoubleCheck.provider(com.bitmovin.player.core.l0.l.a(a.v, a.T));
            G = DoubleCheck.provider(com.bitmovin.player.core.l.t.a(a.k_3, a.y, g_3));
            H_2 = DoubleCheck.provider(com.bitmovin.player.core.c0.f.a(n_2));
            I_2 = DoubleCheck.provider(com.bitmovin.player.core.D0.c.a(a.f_3, g_3, a.D_2, a.G, a.F_2));
            J_2 = DoubleCheck.provider(H.a(e_3, a.f_3, a.j_2, n_2, o, p, t_2, u, v_2, w_2, D, E_2, F, G, H_2, I_2, a.G,
                    a.r, a.y));
            K_2 = DoubleCheck.provider(com.bitmovin.player.core.m.c.a(a.l_2, e_3, a.f_3, a.m_2, a.j_2, a.V, a.n, a.T));
            L_8 = DoubleCheck.provider(com.bitmovin.player.core.y0.d.a(e_3, a.y, a.f_3, g_3));
            M_2 = DoubleCheck.provider(com.bitmovin.player.core.l.w.a(e_3, a.f_3, a.y));
            // N_2 and O_2 come from the playlist module and are not wrapped in DoubleCheck, unlike
            // most fields. Each get goes straight to the module's provider, and this graph holds
            // no single cached value for them. The same applies to S, c0, d0, e0_2, f0_2, m0 and
            // o0.
            N_2 = com.bitmovin.player.core.z.J.a(playlistModule);
            O_2 = K.a(playlistModule);
            P = DoubleCheck.provider(com.bitmovin.player.core.t.h.a(a.l_2, e_3, o, O_2));
            Q = DoubleCheck.provider(V.a(a.l_2, e_3, a.f_3, t_2, N_2, P));
            R = DoubleCheck.provider(com.bitmovin.player.core.t.E.a(a.l_2, e_3, a.f_3, g_3, a.y, P));
            S = com.bitmovin.player.core.z.O.a(playlistModule);
            T = DoubleCheck.provider(com.bitmovin.player.core.y0.b.a(e_3, f_3, g_3, a.f_3, i_2, S, t_2, N_2));
            U = DoubleCheck.provider(r.a(g_3, a.p));
            V_2 = DoubleCheck.provider(com.bitmovin.player.core.j.h.a(a.l_2, e_3, a.s));
            W = DoubleCheck.provider(com.bitmovin.player.core.m0.e.a(a.l_2, e_3, a.f_3, g_3, a.y, a.v));
            X = DoubleCheck.provider(com.bitmovin.player.core.O.b.a(e_3, g_3, a.y));
            Y = DoubleCheck.provider(com.bitmovin.player.core.d0.B.a(a.l_2, e_3, g_3, a.f_3, a.y));
            Z = DoubleCheck.provider(com.bitmovin.player.core.g0.j.a(e_3, a.l_2, u));
            a0 = DoubleCheck.provider(k0.a(q_2, a.b_3));
            b0 = DoubleCheck.provider(M.a(e_3, g_3, a.l_2, q_2, j_2, n_2, a0));
            c0 = L.a(playlistModule);
            d0 = com.bitmovin.player.core.factory2.I.a(playlistModule);
            e0_2 = com.bitmovin.player.core.z.N.a(playlistModule);
            f0_2 = com.bitmovin.player.core.z.M.a(playlistModule);
            // g0, returned by c(), takes 27 providers, one of which, a.Q_2, comes from the player
            // graph. It must come after all of them, including b0 and the unwrapped module
            // providers just above.
            g0 = DoubleCheck.provider(com.bitmovin.player.core.l.j.a(c_3, e_3, a.f_3, f_3, g_3, i_2, J_2, K_2, L_8, M_2,
                    Q, R, T, U, V_2, W, X, Y, Z, P, b0, a.Q_2, S, c0, d0, e0_2, f0_2));
            h0 = DoubleCheck.provider(com.bitmovin.player.core.h.c.a(a.f_3, n_2, e_3, a.l_2, t_2, a.e_3, a.b_3));
            i0 = DoubleCheck.provider(com.bitmovin.player.core.c.x.a(e_3, a.f_3, n_2, t_2));
            j0 = DoubleCheck.provider(com.bitmovin.player.core.c.r.a(x_2, a.f_3));
            k0_2 = DoubleCheck.provider(z.a(j0));
            l0 = DoubleCheck.provider(com.bitmovin.player.core.c.v.a(a.l_2, n_2, a.f_3, i0, e_3, A, x_2, a.b_3, k0_2));
            m0 = com.bitmovin.player.core.z.x.a(itemModule);
            // n0 combines h0, l0 and the unwrapped item-module provider m0. The sub-graph d also
            // reads n0 through b.n0.
            n0 = DoubleCheck.provider(y.a(a.f_3, h0, l0, m0));
            // o0, p0, r0 and s0 are not read anywhere else in this method. The source graph reads
            // them as b_3.o0, b_3.p0, b_3.r0 and b_3.s0, so all sources of this playlist share
            // them.
            o0 = com.bitmovin.player.core.z.H.a(playlistModule);
            p0 = DoubleCheck.provider(com.bitmovin.player.core.A0.j.a());
            q0 = DoubleCheck.provider(com.bitmovin.player.core.h0.b.a());
            // r0 is built from q0, which is assigned on the line above.
            r0 = DoubleCheck.provider(com.bitmovin.player.core.i0.d.a(q0));
            s0 = DoubleCheck.provider(com.bitmovin.player.core.A.g.a(a.C, a.c_3, a.j_2, a.f_3));
        }

        @Override
        public q.a a() {
            // Returns a new source factory bound to the player graph and this playlist graph.
            return new h(a, b_3);
        }

        @Override
        public com.bitmovin.player.core.l.h0 b() {
            // Returns the DoubleCheck-scoped value of f_3, so repeated calls give the same object.
            return (com.bitmovin.player.core.l.h0) f_3.get();
        }

        @Override
        public X c() {
            // The first call builds g0 and its 27 dependencies. Later calls return the same
            // object.
            return (X) g0.get();
        }
    }

    /**
     * Factory for source graphs. It keeps both parent graphs so that every source it builds is
     * wired under them.
     */
    private static final class h implements q.a {
        private final g a;
        private final f_2 b;

        private h(g playerComponent, f_2 playlistComponent) {
            a = playerComponent;
            b = playlistComponent;
        }

        @Override
        public q a(String sourceId, com.bitmovin.player.core.B.a eventEmitter, SourceLiveConfig sourceLiveConfig) {
            // All three inputs must be non-null. Any null throws NullPointerException, and no
            // source graph is created.
            Preconditions.checkNotNull(sourceId);
            Preconditions.checkNotNull(eventEmitter);
            Preconditions.checkNotNull(sourceLiveConfig);
            // Every call builds a new graph. Two calls with the same sourceId give separate
            // source-level singletons, while both share the playlist and player providers.
            return new i(a, b, sourceId, eventEmitter, sourceLiveConfig);
        }
    }

    /**
     * Source-level graph. Its fields are singletons within one source. It reads the player graph
     * through a and the playlist graph through b_3.
     */
    private static final class i implements q {
        private Provider A;
        private Provider B;
        private Provider C;
        private Provider D;
        private Provider E;
        private Provider F_2;
        private Provider G;
        private Provider H;
        private Provider I;
        private Provider J;
        private Provider K_2;
        private Provider L;
        private Provider M;
        private Provider N;
        private Provider O;
        private Provider P;
        private Provider Q;
        private Provider R;
        private Provider S;
        private Provider T;
        private Provider U;
        private Provider V;
        private Provider W;
        private Provider X_2;
        private Provider Y;
        private Provider Z_2;
        private Provider a0_2;
        private Provider b0_2;
        private Provider c0_2;
        private Provider d_3;
        private Provider d0;
        private Provider e_3;
        private Provider e0;
        private Provider f_3;
        private Provider f0_2;
        private Provider g_3;
        private Provider g0;
        private Provider h_2;
        private Provider h0;
        private Provider i_2;
        private Provider i0;
        private Provider j;
        private Provider j0;
        private Provider k_3;
        private Provider k0;
        private Provider l_2;
        private Provider l0;
        private Provider m_2;
        private Provider m0;
        private Provider n_2;
        private Provider n0_2;
        private Provider o_2;
        private Provider o0_2;
        private Provider p_2;
        private Provider p0;
        private Provider q_2;
        private Provider q0_2;
        private Provider r_2;
        private Provider s;
        private Provider t;
        private Provider u;
        private Provider v_2;
        private Provider w;
        private Provider x_2;
        private Provider y_2;
        private Provider z;
        private final i c_3 = this;
        private final g a;
        private final f_2 b_3;

        /**
         * Both parent references are assigned before the wiring call, which reads them
         * immediately, for example b_3.e_3 on its third line.
         */
        private i(g playerComponent, f_2 playlistComponent, String sourceId, com.bitmovin.player.core.B.a eventEmitter,
                SourceLiveConfig sourceLiveConfig) {
            a = playerComponent;
            this.b_3 = playlistComponent;
            a(sourceId, eventEmitter, sourceLiveConfig);
        }

        @SuppressWarnings("unchecked")
        private void a(String sourceId, com.bitmovin.player.core.B.a eventEmitter, SourceLiveConfig sourceLiveConfig) {
            // d_3 wraps the source id and is passed to most source-level providers.
            d_3 = InstanceFactory.create(sourceId);
            e_3 = DoubleCheck.provider(com.bitmovin.player.core.o.x.a(d_3));
            // f_3 is built from the playlist's e_3 and this source's e_3, which itself is derived
            // from the source id.
            f_3 = DoubleCheck.provider(com.bitmovin.player.core.o.g.a(b_3.e_3, e_3));
            // The event emitter is wrapped here and then combined with the player's a.f_3 into
            // h_2. Many providers below take h_2.
            g_3 = InstanceFactory.create(eventEmitter);
            h_2 = DoubleCheck.provider(o0.a(g_3, a.f_3));
            i_2 = DoubleCheck.provider(com.bitmovin.player.core.t.n.a(a.l_2, f_3, h_2));
            j = DoubleCheck.provider(com.bitmovin.player.core.l.h.a(d_3, h_2, f_3, b_3.g_3));
            k_3 = DoubleCheck.provider(com.bitmovin.player.core.d0.e.a(a.j_2));
            l_2 = DoubleCheck.provider(com.bitmovin.player.core.w.d.a(a.c_3, h_2));
            m_2 = DoubleCheck.provider(com.bitmovin.player.core.l0.f.a(d_3, b_3.g_3, k_3, l_2));
            n_2 = DoubleCheck.provider(com.bitmovin.player.core.d0.l.a());
            o_2 = DoubleCheck.provider(com.bitmovin.player.core.g0.h.a(a.b_3, d_3, b_3.g_3, n_2));
            p_2 = DoubleCheck.provider(com.bitmovin.player.core.f0.i.a(d_3, b_3.g_3, k_3, l_2));
            q_2 = DoubleCheck.provider(com.bitmovin.player.core.e0.g.a());
            r_2 = DoubleCheck.provider(com.bitmovin.player.core.e0.i.a(d_3, b_3.g_3, p_2, l_2, q_2));
            s = DoubleCheck.provider(com.bitmovin.player.core.d0.i.a(d_3, f_3, m_2, o_2, r_2, h_2));
            t = DoubleCheck.provider(com.bitmovin.player.core.O.f.a(a.j_2));
            u = DoubleCheck.provider(com.bitmovin.player.core.j.k.a(d_3, f_3, t));
            v_2 = DoubleCheck.provider(com.bitmovin.player.core.j.m.a(d_3, f_3, a.l_2, u, a.y, h_2, a.W));
            w = DoubleCheck.provider(com.bitmovin.player.core.d0.n.a(d_3, f_3, q_2));
            x_2 = DoubleCheck.provider(com.bitmovin.player.core.O.y.a(d_3, a.l_2, f_3, a.y, j, s, v_2, w, a.r, h_2));
            y_2 = DoubleCheck.provider(com.bitmovin.player.core.h0.i.a());
            z = DoubleCheck.provider(com.bitmovin.player.core.h0.d.a(a.X, a.l_2));
            A = DoubleCheck.provider(q0.a());
            B = DoubleCheck.provider(com.bitmovin.player.core.k0.b.a(A));
            C = DoubleCheck.provider(com.bitmovin.player.core.k0.f.a(z, B, l_2));
            D = DoubleCheck.provider(com.bitmovin.player.core.j0.c.a(a.l_2, z, l_2, b_3.p0));
            E = DoubleCheck.provider(n0.a());
            F_2 = DoubleCheck.provider(com.bitmovin.player.core.Q.i.a(E));
            // G takes 15 providers from all three levels, including the playlist's shared b_3.r0
            // and b_3.p0. All of them are assigned above or in a parent graph.
            G = DoubleCheck.provider(com.bitmovin.player.core.h0.g.a(d_3, a.l_2, f_3, h_2, b_3.g_3, a.b_3, a.y, a.U,
                    l_2, y_2, C, D, b_3.r0, b_3.p0, F_2));
            H = DoubleCheck.provider(b0.a());
            I = DoubleCheck.provider(Z.a());
            J = DoubleCheck.provider(a0.a());
            K_2 = DoubleCheck.provider(c0.a(H, I, J));
            L = DoubleCheck.provider(com.bitmovin.player.core.S.e.a(a.c_3, a.j_2, a.w));
            // The live config is wrapped just before N, its first reader. It is also passed as the
            // last argument to q0_2.
            M = InstanceFactory.create(sourceLiveConfig);
            N = DoubleCheck.provider(com.bitmovin.player.core.S.h.a(a.j_2, M, a.Y, t, E, h_2));
            O = DoubleCheck.provider(com.bitmovin.player.core.S.k.a(l_2, a.y));
            P = DoubleCheck.provider(com.bitmovin.player.core.d0.q.a(d_3, f_3, h_2));
            Q = DoubleCheck.provider(com.bitmovin.player.core.C.f.a(a.b_3));
            R = DoubleCheck.provider(com.bitmovin.player.core.factory2.X.a(a.b_3));
            // S takes twelve providers, among them x_2, L, N, O, P, Q and R from the lines just
            // above, so it must follow them.
            S = DoubleCheck.provider(com.bitmovin.player.core.S.i.a(d_3, a.b_3, a.e_3, b_3.g_3, x_2, L, N, O, P, Q, R,
                    f_3));
            T = DoubleCheck.provider(com.bitmovin.player.core.l0.b.a(a.l_2, f_3, h_2));
            U = DoubleCheck.provider(com.bitmovin.player.core.m0.c.a(a.l_2, d_3, f_3, h_2, a.y, J));
            V = DoubleCheck.provider(com.bitmovin.player.core.m0.g.a(d_3, a.l_2, f_3, h_2, a.y, H));
            W = DoubleCheck.provider(com.bitmovin.player.core.n0.q.a(b_3.p0));
            X_2 = DoubleCheck.provider(com.bitmovin.player.core.n0.k.a());
            Y = DoubleCheck.provider(com.bitmovin.player.core.n0.m.a(W, X_2));
            Z_2 = DoubleCheck.provider(com.bitmovin.player.core.n0.o.a(d_3, a.l_2, f_3, h_2, a.y, I, Y, l_2));
            a0_2 = DoubleCheck.provider(com.bitmovin.player.core.t.K.a(d_3, f_3, h_2, a.y));
            b0_2 = DoubleCheck.provider(com.bitmovin.player.core.A.e.a(d_3, a.l_2, f_3, h_2, a.y));
            c0_2 = DoubleCheck.provider(com.bitmovin.player.core.O.i.a(d_3, a.b_3, b_3.e_3, b_3.g_3, b_3.s0, h_2));
            d0 = DoubleCheck.provider(com.bitmovin.player.core.j.v.a(d_3, f_3, a.s));
            e0 = DoubleCheck.provider(com.bitmovin.player.core.j.o.a(f_3, d0));
            f0_2 = DoubleCheck.provider(com.bitmovin.player.core.d0.g.a(d_3, f_3));
            g0 = DoubleCheck.provider(com.bitmovin.player.core.d0.F.a(d_3, f_3, s, a.y));
            h0 = DoubleCheck.provider(com.bitmovin.player.core.l0.p.a(f_3, h_2, a.r, a.l_2));
            i0 = DoubleCheck.provider(com.bitmovin.player.core.g0.b.a(a.l_2, f_3, h_2));
            j0 = DoubleCheck.provider(com.bitmovin.player.core.g0.r.a(f_3, h_2, a.r, a.l_2));
            k0 = DoubleCheck.provider(com.bitmovin.player.core.g0.m.a(d_3, f_3, a.l_2));
            l0 = DoubleCheck.provider(com.bitmovin.player.core.e0.e.a(a.l_2, f_3, h_2));
            m0 = DoubleCheck.provider(com.bitmovin.player.core.e0.o.a(a.l_2, f_3, h_2));
            n0_2 = DoubleCheck.provider(com.bitmovin.player.core.e0.k.a(f_3, a.r, a.l_2));
            o0_2 = DoubleCheck.provider(com.bitmovin.player.core.f0.e.a(d_3, f_3, a.l_2));
            p0 = DoubleCheck.provider(com.bitmovin.player.core.d0.c.a(d_3, a.l_2, b_3.g_3, f_3, h_2, a.y));
            // q0_2 takes 32 providers, which is nearly every other field of this graph plus parent
            // fields such as b_3.o0 and a.y. It therefore has to be the last assignment.
            q0_2 = DoubleCheck.provider(com.bitmovin.player.core.l.f0.a(a.y, f_3, b_3.o0, i_2, x_2, G, K_2, S, T, U, V,
                    Z_2, a0_2, b0_2, c0_2, t, e0, P, f0_2, g0, h0, i0, j0, k0, q_2, l0, m0, n0_2, o0_2, l_2, p0, M));
        }

        @Override
        public com.bitmovin.player.core.l.e0 a() {
            // The first call builds the whole source graph behind q0_2. Later calls return that
            // same object.
            return (com.bitmovin.player.core.l.e0) q0_2.get();
        }
    }

    /**
     * Factory for the sub-graph d. It holds the player and playlist graphs, and a new one is
     * produced on every get of the playlist's C.
     */
    private static final class c implements com.bitmovin.player.core.y.h.a {
        private final g a;
        private final f_2 b;

        private c(g playerComponent, f_2 playlistComponent) {
            a = playerComponent;
            b = playlistComponent;
        }

        @Override
        public com.bitmovin.player.core.y.h create() {
            // Each call creates a new d. Its providers are not shared with any other d, but it
            // still reads the same player and playlist providers.
            return new d(a, b);
        }
    }

    /**
     * Sub-graph under one player and one playlist. Its seven providers are singletons only within
     * this instance.
     */
    private static final class d implements com.bitmovin.player.core.y.h {
        private Provider d;
        private Provider e;
        private Provider f_3;
        private Provider g_3;
        private Provider h;
        private Provider i;
        private Provider j;
        private final d c = this;
        private final g a;
        private final f_2 b;

        private d(g playerComponent, f_2 playlistComponent) {
            a = playerComponent;
            b = playlistComponent;
            // Wiring runs after both parent references are set, because each provider line reads a
            // or b.
            b();
        }

        @SuppressWarnings("unchecked")
        private void b() {
            d = DoubleCheck.provider(com.bitmovin.player.core.z.V.a(a.c_3, a.L, a.J));
            // e takes the player's L and f_3 and the playlist's n0. g_3 two lines below takes the
            // same three plus this graph's f_3.
            e = DoubleCheck.provider(S.a(a.L, a.f_3, b.n0));
            f_3 = DoubleCheck.provider(com.bitmovin.player.core.b.G.a(a.f_3));
            g_3 = DoubleCheck.provider(com.bitmovin.player.core.z.Q.a(a.L, a.f_3, b.n0, f_3));
            h = DoubleCheck.provider(U.a(b.e_3, a.f_3, a.l_2, a.b_3, b.n_2, g_3, e, a.J));
            i = DoubleCheck.provider(com.bitmovin.player.core.factory2.T.a(a.L, b.x_2, a.J));
            // j depends on d, e, g_3, h and i, so it is assigned last. It is the value a()
            // returns.
            j = DoubleCheck.provider(com.bitmovin.player.core.b.K.a(a.L, d, e, g_3, h, i, b.n0));
        }

        @Override
        public com.bitmovin.player.core.b.J a() {
            // Returns the DoubleCheck-scoped j, so calls on the same d give the same object.
            return (com.bitmovin.player.core.b.J) j.get();
        }
    }
}
