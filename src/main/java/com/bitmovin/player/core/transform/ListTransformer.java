/*
 * Transforms a list into another list of the same element type.
 */
package com.bitmovin.player.core.transform;

import java.util.List;

public interface ListTransformer<T> {
    List<T> transform(List<T> list);
}
