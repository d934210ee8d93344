// Stand-in for Flipboard's bottomsheet-core (see BottomSheetLayout here).
package com.flipboard.bottomsheet;

import android.view.View;

public interface ViewTransformer {
    void transformView(float translation, float maxTranslation, float peekedTranslation, BottomSheetLayout parent, View view);
}
