/* Stand-in: io.github.scwang90:refresh-layout-kernel (SmartRefreshLayout) is compiled against the pre-AndroidX support library, whose names Jetifier would map to AndroidX; this is that AndroidX class under its old name. */
package android.support.v4.content;

public class ContextCompat extends androidx.core.content.ContextCompat {
}
