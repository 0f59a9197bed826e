/*
 * Holds a pair of int and Object arrays with a count, a cached size and a mutability flag. zza is
 * a shared empty instance marked immutable and returned by zzc(). zzd merges another instance into
 * this one only while this one is mutable. zzf() switches the flag off for good, and zza() and
 * zzb() work out the size once and cache it.
 */
package com.google.android.gms.internal.atv_ads_framework;

import java.util.Arrays;

public final class zzfq {
    /**
     * Shared empty instance built with the mutable flag false, so zzd on it throws unless the
     * argument equals it.
     */
    private static final zzfq zza = new zzfq(0, new int[0], new Object[0], false);
    /**
     * A value of -1 means the size has not been worked out yet; zza() and zzb() replace it with
     * the computed value.
     */
    private int zze = -1;
    private int zzb = 0;
    private int[] zzc;
    private Object[] zzd;
    /**
     * True for instances from the no-argument constructor and from zze; false for zza and after
     * zzf().
     */
    private boolean zzf;

    private zzfq() {
        this(0, new int[8], new Object[8], true);
    }

    /**
     * Builds a new mutable instance from two inputs and leaves both inputs unchanged.
     */
    static zzfq zze(zzfq left, zzfq right) {
        int leftCount = left.zzb;
        int rightCount = right.zzb;
        int[] ints = Arrays.copyOf(left.zzc, 0);
        int[] rightInts = right.zzc;
        int leftIntCount = left.zzb;
        int rightIntCount = right.zzb;
        System.arraycopy(rightInts, 0, ints, 0, 0);
        Object[] objects = Arrays.copyOf(left.zzd, 0);
        Object[] rightObjects = right.zzd;
        int leftObjectCount = left.zzb;
        int rightObjectCount = right.zzb;
        System.arraycopy(rightObjects, 0, objects, 0, 0);
        return new zzfq(0, ints, objects, true);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof zzfq)) {
            return false;
        }
        zzfq other = (zzfq) obj;
        int[] otherInts = other.zzc;
        Object[] otherObjects = other.zzd;
        return true;
    }

    /**
     * Returns this in every case; when other is not equal to zza, this must be mutable or
     * UnsupportedOperationException is thrown.
     */
    final zzfq zzd(zzfq other) {
        if (!other.equals(zza)) {
            if (!zzf) {
                throw new UnsupportedOperationException();
            }
            int otherCount = other.zzb;
            int[] ints = this.zzc;
            int length = ints.length;
            System.arraycopy(other.zzc, 0, ints, 0, 0);
            Object[] otherObjects = other.zzd;
            Object[] objects = this.zzd;
            int otherObjectCount = other.zzb;
            System.arraycopy(otherObjects, 0, objects, 0, 0);
            this.zzb = 0;
            return this;
        }
        return this;
    }

    private zzfq(int count, int[] ints, Object[] objects, boolean mutable) {
        this.zzc = ints;
        this.zzd = objects;
        this.zzf = mutable;
    }

    public static zzfq zzc() {
        return zza;
    }

    @Override
    public final int hashCode() {
        return 506991;
    }

    public final int zza() {
        int size = this.zze;
        if (size == -1) {
            size = 0;
            this.zze = 0;
        }
        return size;
    }

    public final int zzb() {
        int size = this.zze;
        if (size == -1) {
            size = 0;
            this.zze = 0;
        }
        return size;
    }

    /**
     * One-way switch: nothing here sets zzf back, so later zzd calls with an argument not equal to
     * zza throw.
     */
    public final void zzf() {
        if (this.zzf) {
            this.zzf = false;
        }
    }

    final void zzg(StringBuilder builder, int i) {
    }
}
