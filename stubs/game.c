/* Stand-in for the native game (libgame): where the game would credit coins or drop its ads,
   it prints how the purchase with that callback ended. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_BelvoNix_ChickenRaid_Free_StoreManager_nativeactionFinished(JNIEnv *env, jclass cls, jlong callback, jint result) {
    fprintf(stderr, "game: action %lld finished with %d\n", (long long) callback, (int) result);
}
