package com.bitmovin.player.core.transform;

import java.util.List;

public interface ListTransformer {
    List transform(List list);
}
