/*
 * Parses an XML string into a c and may throw ParserConfigurationException. a_3.a() returns a new
 * com.bitmovin.vastclient.e.a, written out in full because the nested class a hides that name
 * here.
 */
package com.bitmovin.vastclient.e;

import javax.xml.parsers.ParserConfigurationException;

public interface d {
    a a_3 = a.a;

    c a(String xml) throws ParserConfigurationException;

    final class a {
        static final a a = new a();

        private a() {
        }

        public final d a() {
            return new com.bitmovin.vastclient.e.a();
        }
    }
}
