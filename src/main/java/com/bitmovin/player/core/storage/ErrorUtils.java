/*
 * Inspects exception cause chains to classify a failure as a network connection error or a full
 * disk, and to find the innermost cause.
 */
package com.bitmovin.player.core.storage;

import android.system.ErrnoException;
import android.system.OsConstants;

import java.net.ConnectException;
import java.net.UnknownHostException;

public abstract class ErrorUtils {

    /**
     * Tests the source first, then each cause in turn. Returns false when the chain ends, or when
     * a cause turns out to be the source itself.
     */
    public static boolean causeMatches(Throwable source, ThrowablePredicate predicate) {
        Throwable current = source;

        while (!predicate.matches(current)) {
            if (current.getCause() == null) {
                return false;
            }

            current = current.getCause();

            if (current == source) {
                return false;
            }
        }

        return true;
    }

    public static boolean isConnectionError(Throwable error) {
        return causeMatches(error, (e) -> e instanceof UnknownHostException || e instanceof ConnectException);
    }

    public static boolean isDiskFull(Throwable throwable) {
        if (throwable == null) {
            return false;
        }

        Throwable rootCause = getRootCause(throwable);
        // When the innermost cause is an ErrnoException, its errno alone decides the result, and
        // the message check below is skipped.
        if (rootCause instanceof ErrnoException) {
            ErrnoException errnoException = (ErrnoException) rootCause;
            return errnoException.errno == OsConstants.ENOSPC;
        }

        // Otherwise, only the outer throwable's own message is searched for the ENOSPC text.
        return throwable.getMessage() != null && throwable.getMessage().contains("ENOSPC");
    }

    public static Throwable getRootCause(Throwable source) {
        Throwable current = source;
        while (current.getCause() != null) {
            current = current.getCause();

            if (current == source) {
                break;
            }
        }

        return current;
    }

    public interface ThrowablePredicate {

        boolean matches(Object throwable);
    }
}
