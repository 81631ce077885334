// Stand-in for Google Play services' AwarenessFence (play-services-awareness): a fence description.
package com.google.android.gms.awareness.fence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class AwarenessFence {
    public final List<AwarenessFence> children;

    AwarenessFence(List<AwarenessFence> children) {
        this.children = children;
    }

    public static AwarenessFence or(Collection<AwarenessFence> fences) {
        return new AwarenessFence(Collections.unmodifiableList(new ArrayList<>(fences)));
    }
}
