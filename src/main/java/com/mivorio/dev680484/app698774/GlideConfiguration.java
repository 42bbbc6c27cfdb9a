package com.mivorio.dev680484.app698774;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a_2 {
   @Override
   public final void a(f_2 builder) {
      // ARGB_8888 decoding is chosen over Glide's lower-memory default format.
      builder.g = DecodeFormat.PREFER_ARGB_8888;
   }
}
