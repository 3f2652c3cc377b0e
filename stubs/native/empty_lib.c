/* An empty library: stands in for one of llama.cpp's libraries that the stand-in runtime ships beside its JNI library. */
