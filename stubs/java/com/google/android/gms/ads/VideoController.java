// Stand-in for Google Mobile Ads' VideoController; the code only names the type.
package com.google.android.gms.ads;

public final class VideoController {
}
