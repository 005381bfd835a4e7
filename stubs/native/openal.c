/* Stand-in for the OpenAL library (libopenal.so): the app only loads it, nothing in it is called. */
typedef int openal_unused;
