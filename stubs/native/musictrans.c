/*
 * musictrans.c - a stand-in for the product's native DSP and licence library
 * (libmusictrans64.so), written for this repo. It implements the JNI methods of
 * lorrevel.musictrans.NativeInterface: WSOLA time stretching, voice removal,
 * mono/panning, a 10-band equalizer, a 72-semitone spectrum and the demo limit
 * (about 2 minutes of audio, then silence; no licence call lifts it).
 * Build: see pom.xml beside this file (gcc -shared -fPIC ... -lm -lpthread).
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) JNIEXPORT void JNICALL Java_lorrevel_musictrans_NativeInterface_##name
#define MAX_CH 2
#define VR_MAXC 33            /* voice removal filter: up to order 32 */
#define EQ_BANDS 10
#define RING 65536            /* mono output history for the spectrum (power of 2) */
#define NOTES 72
#define C1_HZ 32.703195662574829
#define SPEC_CYCLES 48.0      /* Goertzel window = 48 periods of the note (capped at RING) */
#define FULL_LEVEL 0.25       /* sine amplitude (fraction of full scale) shown as level 1 */
#define DEMO_SECONDS 120.0

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* format */
static int chans = 2, freq = 44100, inited;

/* time stretch (WSOLA): grains of nwin = 2*hs frames, Hann window, output hop hs */
static int hs, nwin, tol, lat, hlen;   /* hop, window, search +-tol, read latency, history */
static float *win, *hist, *acc, *ref, *lin, *work;
static size_t lincap, workcap;
static int ref_ok, next_grain, prev_mode = -1;  /* prev_mode: -1 none, 0 stretched, 1 bypass */

/* effects (kept across dspInit) */
static int vr_on, vr_n = 1;
static float vr_amount = 1.0f;
static double vr_b[VR_MAXC] = {1}, vr_a[VR_MAXC] = {1}, vr_x[VR_MAXC], vr_y[VR_MAXC];
static int pan_on, mono_on, pan_pos = 50;
static int eq_on;
static float eq_gain[EQ_BANDS];
static const double eq_freq[EQ_BANDS] = {30, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 15000};
typedef struct { double b0, b1, b2, a1, a2; int active; } biquad;
static biquad eq[EQ_BANDS];
static double eq_s[EQ_BANDS][MAX_CH][2];

/* spectrum ring, demo counter (never reset) */
static float ring[RING], ring_sum;   /* above 48 kHz, holds means of ring_dec samples */
static unsigned ring_pos, ring_dec = 1, ring_cnt;
static double demo_seconds;
static const char SALT[] = "MTstub-7Qv2Lr9Kp4Wz8Nc3Hd6Jf+xB5sYe";
_Static_assert(sizeof(SALT) - 1 == 35, "salt is 35 bytes");

static int clampi(int v, int lo, int hi) { return v < lo ? lo : v > hi ? hi : v; }

static float *grow(float **p, size_t *cap, size_t n)
{
    if (n > *cap) {
        float *q = realloc(*p, n * sizeof(float));
        if (!q) return NULL;
        *p = q;
        *cap = n;
    }
    return *p;
}

static void eq_design(void)
{
    for (int b = 0; b < EQ_BANDS; b++) {
        biquad *q = &eq[b];
        q->active = eq_freq[b] < freq / 2.0 && eq_gain[b] != 0.0f;
        if (!q->active) { memset(eq_s[b], 0, sizeof eq_s[b]); continue; }
        double A = pow(10.0, eq_gain[b] / 40.0), w0 = 2 * M_PI * eq_freq[b] / freq;
        double al = sin(w0) / (2 * 1.4), c = cos(w0), a0 = 1 + al / A;
        q->b0 = (1 + al * A) / a0; q->b1 = -2 * c / a0; q->b2 = (1 - al * A) / a0;
        q->a1 = -2 * c / a0;       q->a2 = (1 - al / A) / a0;
    }
}

/* Sets the format and resets stretch and filter state; effect settings stay. */
static void setup(int ch, int fs)
{
    chans = clampi(ch, 1, MAX_CH);
    freq = fs > 0 ? fs : 44100;
    hs = freq / 50 < 16 ? 16 : freq / 50;     /* 20 ms hop, 40 ms grains */
    nwin = 2 * hs;
    tol = hs / 2;                             /* +-10 ms similarity search */
    lat = nwin + tol + 1;                     /* read position lags the newest input by lat */
    hlen = nwin + 2 * tol + 4;                /* input frames kept from earlier calls */
    free(win); free(hist); free(acc); free(ref);
    win = malloc(nwin * sizeof(float));
    hist = calloc((size_t)hlen * MAX_CH, sizeof(float));
    acc = calloc((size_t)nwin * MAX_CH, sizeof(float));
    ref = calloc(hs, sizeof(float));
    for (int n = 0; n < nwin; n++) win[n] = (float)(0.5 - 0.5 * cos(2 * M_PI * n / nwin));
    ref_ok = 0; next_grain = 0; prev_mode = -1;
    memset(vr_x, 0, sizeof vr_x); memset(vr_y, 0, sizeof vr_y);
    memset(eq_s, 0, sizeof eq_s);
    memset(ring, 0, sizeof ring);
    ring_dec = (freq + 47999) / 48000; ring_cnt = 0; ring_sum = 0;
    eq_design();
    inited = 1;
}

/* Normalised correlation of the grain candidate at frame p with the natural continuation. */
static double similarity(int p)
{
    const float *s = lin + (size_t)p * chans;
    double xy = 0, yy = 1e-9;
    for (int n = 0; n < hs; n += 2) {
        float m = s[n * chans] + (chans > 1 ? s[n * chans + 1] : 0);
        xy += m * ref[n]; yy += m * m;
    }
    return xy / sqrt(yy);
}

/* WSOLA: lin = [hist | frames new input]; writes outFrames frames to work (plus tail). */
static void stretch(int frames, int outFrames)
{
    int ch = chans;
    memcpy(work, acc, (size_t)nwin * ch * sizeof(float));
    memset(work + (size_t)nwin * ch, 0, (size_t)outFrames * ch * sizeof(float));
    for (; next_grain < outFrames; next_grain += hs) {
        int g = next_grain;
        int c = (int)lround(hlen - lat + g * ((double)frames / outFrames));
        int p = c;
        if (ref_ok) {
            double best = similarity(c);
            for (int q = c - tol; q <= c + tol; q++) {
                double v = similarity(q);
                if (v > best) { best = v; p = q; }
            }
        }
        const float *src = lin + (size_t)p * ch;
        float *dst = work + (size_t)g * ch;
        for (int n = 0; n < nwin; n++)
            for (int k = 0; k < ch; k++) dst[n * ch + k] += win[n] * src[n * ch + k];
        for (int n = 0; n < hs; n++) {            /* what would follow this grain */
            float m = 0;
            for (int k = 0; k < ch; k++) m += src[(hs + n) * ch + k];
            ref[n] = m;
        }
        ref_ok = 1;
    }
    next_grain -= outFrames;
    memcpy(acc, work + (size_t)outFrames * ch, (size_t)nwin * ch * sizeof(float));
    memcpy(hist, lin + (size_t)frames * ch, (size_t)hlen * ch * sizeof(float));
}

static void effects(float *o, int nf)
{
    int ch = chans;
    if (ch == 2 && vr_on) {
        for (int i = 0; i < nf; i++) {
            double mid = 0.5 * (o[2 * i] + o[2 * i + 1]), y = vr_b[0] * mid;
            for (int k = 1; k < vr_n; k++) y += vr_b[k] * vr_x[k - 1] - vr_a[k] * vr_y[k - 1];
            for (int k = vr_n - 2; k > 0; k--) { vr_x[k] = vr_x[k - 1]; vr_y[k] = vr_y[k - 1]; }
            vr_x[0] = mid; vr_y[0] = y;
            o[2 * i] -= (float)(vr_amount * y);
            o[2 * i + 1] -= (float)(vr_amount * y);
        }
    }
    if (ch == 2 && mono_on)
        for (int i = 0; i < nf; i++) o[2 * i] = o[2 * i + 1] = 0.5f * (o[2 * i] + o[2 * i + 1]);
    if (ch == 2 && pan_on) {
        float gl = pan_pos <= 50 ? 1.0f : (100 - pan_pos) / 50.0f;
        float gr = pan_pos >= 50 ? 1.0f : pan_pos / 50.0f;
        for (int i = 0; i < nf; i++) { o[2 * i] *= gl; o[2 * i + 1] *= gr; }
    }
    if (eq_on) {
        for (int b = 0; b < EQ_BANDS; b++) {
            const biquad *q = &eq[b];
            if (!q->active) continue;
            for (int k = 0; k < ch; k++) {
                double s1 = eq_s[b][k][0], s2 = eq_s[b][k][1];
                for (int i = 0; i < nf; i++) {
                    double x = o[i * ch + k], y = q->b0 * x + s1;
                    s1 = q->b1 * x - q->a1 * y + s2;
                    s2 = q->b2 * x - q->a2 * y;
                    o[i * ch + k] = (float)y;
                }
                eq_s[b][k][0] = s1; eq_s[b][k][1] = s2;
            }
        }
    }
}

FN(dspInit)(JNIEnv *env, jclass cls, jint format, jint minbuffersize, jint ch, jint fs)
{
    (void)env; (void)cls; (void)format; (void)minbuffersize;   /* format: 16-bit signed PCM */
    pthread_mutex_lock(&lock);
    setup(ch, fs);
    pthread_mutex_unlock(&lock);
}

FN(dspProcess)(JNIEnv *env, jclass cls, jshortArray buf, jint length, jint pitch, jfloat factor)
{
    (void)cls; (void)pitch;                  /* the program passes pitch 0: ignored */
    if (!buf || length <= 0) return;
    jsize cap = (*env)->GetArrayLength(env, buf);
    jshort *s = (*env)->GetShortArrayElements(env, buf, NULL);
    if (!s) return;
    pthread_mutex_lock(&lock);
    if (!inited) setup(2, 44100);
    int ch = chans;
    int frames = (length < cap ? length : cap) / ch;
    if (!(factor > 0)) factor = 1.0f;
    int outFrames = (int)floorf((float)frames / factor + 0.5f);
    if (outFrames > cap / ch) outFrames = cap / ch;
    if (frames == 0 || !grow(&lin, &lincap, (size_t)(hlen + frames) * ch)
        || !grow(&work, &workcap, (size_t)(outFrames + nwin) * ch)) {
        pthread_mutex_unlock(&lock);
        (*env)->ReleaseShortArrayElements(env, buf, s, JNI_ABORT);
        return;
    }
    memcpy(lin, hist, (size_t)hlen * ch * sizeof(float));
    float *raw = lin + (size_t)hlen * ch;
    for (int i = 0; i < frames * ch; i++) raw[i] = s[i];
    stretch(frames, outFrames);               /* always run, so the state stays continuous */

    /* factor 1: the input as it is; a change of mode crossfades over one hop */
    int bypass = fabsf(factor - 1.0f) < 1e-6f, n = outFrames * ch;
    int xf = prev_mode >= 0 && prev_mode != bypass ? hs : 0;
    if (xf > outFrames) xf = outFrames;
    if (xf > frames) xf = frames;
    float *o = work;
    for (int i = 0; i < n; i++) {
        int f = i / ch;
        if (f < xf) {
            float r = (f + 0.5f) / xf, from = bypass ? o[i] : raw[i], to = bypass ? raw[i] : o[i];
            o[i] = from + r * (to - from);
        } else if (bypass) {
            o[i] = raw[i];
        }
    }
    prev_mode = bypass;
    effects(o, outFrames);

    /* demo limit: after DEMO_SECONDS of output, silence */
    double left = DEMO_SECONDS - demo_seconds;
    long audible = left <= 0 ? 0 : (long)ceil(left * freq);
    for (int f = 0; f < outFrames; f++) {
        float m = 0;
        for (int k = 0; k < ch; k++) {
            long v = f < audible ? lrintf(o[f * ch + k]) : 0;
            v = v > 32767 ? 32767 : v < -32768 ? -32768 : v;
            s[f * ch + k] = (jshort)v;
            m += v;
        }
        ring_sum += m / (ch * 32768.0f);
        if (++ring_cnt == ring_dec) {
            ring[ring_pos++ & (RING - 1)] = ring_sum / ring_dec;
            ring_cnt = 0; ring_sum = 0;
        }
    }
    demo_seconds += (double)outFrames / freq;
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseShortArrayElements(env, buf, s, 0);
}

FN(dspVoiceRemovalEnable)(JNIEnv *env, jclass cls, jint level)
{
    (void)env; (void)cls;
    pthread_mutex_lock(&lock);
    vr_on = level != 0;
    pthread_mutex_unlock(&lock);
}

FN(dspVoiceRemovalAmount)(JNIEnv *env, jclass cls, jfloat amount)
{
    (void)env; (void)cls;
    pthread_mutex_lock(&lock);
    vr_amount = amount < 0 ? 0 : amount > 1 ? 1 : amount;
    pthread_mutex_unlock(&lock);
}

FN(dspVoiceRemovalFilter)(JNIEnv *env, jclass cls, jdoubleArray xc, jdoubleArray yc, jint type, jint order)
{
    (void)cls; (void)type;
    if (!xc || !yc) return;
    int n = order + 1;
    if ((*env)->GetArrayLength(env, xc) < n) n = (*env)->GetArrayLength(env, xc);
    if ((*env)->GetArrayLength(env, yc) < n) n = (*env)->GetArrayLength(env, yc);
    if (n > VR_MAXC) n = VR_MAXC;
    if (n < 1) return;
    double b[VR_MAXC], a[VR_MAXC];
    (*env)->GetDoubleArrayRegion(env, xc, 0, n, b);
    (*env)->GetDoubleArrayRegion(env, yc, 0, n, a);
    double a0 = a[0] != 0 ? a[0] : 1;
    pthread_mutex_lock(&lock);
    for (int k = 0; k < n; k++) { vr_b[k] = b[k] / a0; vr_a[k] = a[k] / a0; }
    vr_n = n;
    memset(vr_x, 0, sizeof vr_x); memset(vr_y, 0, sizeof vr_y);
    pthread_mutex_unlock(&lock);
}

FN(dspPanning)(JNIEnv *env, jclass cls, jboolean panning, jboolean mono, jint position)
{
    (void)env; (void)cls;
    pthread_mutex_lock(&lock);
    pan_on = panning != JNI_FALSE;
    mono_on = mono != JNI_FALSE;
    pan_pos = clampi(position, 0, 100);
    pthread_mutex_unlock(&lock);
}

FN(dspEQSetBands)(JNIEnv *env, jclass cls, jfloatArray bands)
{
    (void)cls;
    float g[EQ_BANDS] = {0};
    if (!bands) return;
    int n = (*env)->GetArrayLength(env, bands);
    (*env)->GetFloatArrayRegion(env, bands, 0, n < EQ_BANDS ? n : EQ_BANDS, g);
    pthread_mutex_lock(&lock);
    for (int b = 0; b < EQ_BANDS; b++) eq_gain[b] = g[b] < -60 ? -60 : g[b] > 24 ? 24 : g[b];
    eq_design();
    pthread_mutex_unlock(&lock);
}

FN(dspEQEnable)(JNIEnv *env, jclass cls, jint enable)
{
    (void)env; (void)cls;
    pthread_mutex_lock(&lock);
    eq_on = enable != 0;
    pthread_mutex_unlock(&lock);
}

/* Levels 0..1 of 72 semitones from C1 (index 0, 32.703 Hz; index 45 = A4 = 440 Hz),
 * by Goertzel with a Hann window of SPEC_CYCLES periods over the recent output
 * (long windows for the low notes: 48 periods of C1 are about 1.5 s). */
FN(dspGetSpectrum)(JNIEnv *env, jclass cls, jfloatArray mags, jint type)
{
    (void)cls; (void)type;                    /* type: the array length */
    if (!mags) return;
    int len = (*env)->GetArrayLength(env, mags);
    float *out = calloc(len > 0 ? len : 1, sizeof(float));
    float *x = malloc(RING * sizeof(float));
    if (!out || !x) { free(out); free(x); return; }
    pthread_mutex_lock(&lock);
    for (unsigned i = 0; i < RING; i++) x[i] = ring[(ring_pos + i) & (RING - 1)];
    double fs = (double)freq / ring_dec;
    pthread_mutex_unlock(&lock);
    for (int i = 0; i < NOTES && i < len; i++) {
        double f = C1_HZ * pow(2.0, i / 12.0);
        if (f >= fs / 2.0) continue;
        int M = (int)(SPEC_CYCLES * fs / f);
        if (M > RING) M = RING;
        const float *seg = x + RING - M;
        double cw = 2 * cos(2 * M_PI * f / fs), s1 = 0, s2 = 0, wsum = 0;
        double ch = 2 * cos(2 * M_PI / M), c = 1, cprev = cos(2 * M_PI / M);  /* Hann cosine */
        for (int n = 0; n < M; n++) {
            double w = 0.5 - 0.5 * c, s = seg[n] * w + cw * s1 - s2, cn = ch * c - cprev;
            s2 = s1; s1 = s; wsum += w; cprev = c; c = cn;
        }
        double power = s1 * s1 + s2 * s2 - cw * s1 * s2;
        double level = 2 * sqrt(power > 0 ? power : 0) / wsum / FULL_LEVEL;
        out[i] = (float)(level > 1 ? 1 : level);
    }
    (*env)->SetFloatArrayRegion(env, mags, 0, len, out);
    free(out); free(x);
}

FN(licGetCustomSalt)(JNIEnv *env, jclass cls, jbyteArray salt)
{
    (void)cls;
    if (!salt) return;
    int n = (*env)->GetArrayLength(env, salt);
    jbyte b[64];
    for (int i = 0; i < n; i += 64) {
        int m = n - i < 64 ? n - i : 64;
        for (int k = 0; k < m; k++) b[k] = (jbyte)SALT[(i + k) % 35];
        (*env)->SetByteArrayRegion(env, salt, i, m, b);
    }
}

/* The stand-in unlocks nothing: the demo limit stays. */
FN(licSetCustomLicenseInfo)(JNIEnv *env, jclass cls, jstring email, jlong hashVersion, jstring keyCode)
{
    (void)env; (void)cls; (void)email; (void)hashVersion; (void)keyCode;
}
