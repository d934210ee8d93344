// Stand-in for Flipboard's bottomsheet-core (see BottomSheetLayout here).
package com.flipboard.bottomsheet;

public abstract class BaseViewTransformer implements ViewTransformer {
}
