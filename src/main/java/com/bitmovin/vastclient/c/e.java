/*
 * Maps one string to another through a(); a_3.a() builds a new b on each call.
 */
package com.bitmovin.vastclient.c;

public interface e {
    a a_3 = a.a;

    String a(String value);

    final class a {
        static final a a = new a();

        private a() {
        }

        public final e a() {
            return new b();
        }
    }
}
