// Stand-in for ExoPlayer 2's DecoderReuseEvaluation (not served).
package com.google.android.exoplayer2.decoder

class DecoderReuseEvaluation
