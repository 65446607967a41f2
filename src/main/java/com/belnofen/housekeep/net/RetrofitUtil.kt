/*
 * Singleton that builds the Retrofit ApiService on first access and connects requests to
 * observers. composeToSubscribe runs a request on the io scheduler and delivers results on the
 * Android main thread. It also ends the request once the lifecycle subject emits DESTROY. The
 * download variant also streams the body to a file on io and stores the result in the
 * HttpFileObserver before delivery. Other helpers supply a cache interceptor and a disk cache,
 * which needs init(context) first, plus an SSL factory built from raw certificate resources,
 * multipart builders and a retry function for retryWhen.
 */
package com.belnofen.housekeep.net

import android.annotation.SuppressLint
import android.content.Context

import com.sylario.frame.entity.BaseEntity
import com.sylario.frame.net.LifeCycleEvent
import com.sylario.frame.util.NetworkUtil
import com.veldalix.app.entity.FileBean
import com.veldalix.app.net.LogInterceptor

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.UnknownHostException
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateFactory
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory

import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * 网络请求配置
 */
@SuppressLint("StaticFieldLeak")
object RetrofitUtil {

    /**
     * Filled on the first read of apiService and returned on every later read.
     */
    private var mApiService: ApiService? = null

    private const val DEFAULT_TIMEOUT = 10

    /**
     * Set by init. The cache getter dereferences it with !!, so init must run before cache is
     * read.
     */
    private var mContext: Context? = null

    /**
     * The Kotlin getter would otherwise be named getApiService and clash with the explicit
     * getApiService() function below, so its JVM name is changed.
     */
    @get:JvmName("apiServiceProp")
    val apiService: ApiService

        get() {
            if (mApiService == null) {
                val okHttpClientBuilder = OkHttpClient.Builder()
                // Only the connect timeout is set, to 10 seconds; read and write timeouts keep
                // OkHttp's defaults.
                okHttpClientBuilder.connectTimeout(DEFAULT_TIMEOUT.toLong(), TimeUnit.SECONDS)
                okHttpClientBuilder.addInterceptor(LogInterceptor())
                // Scalars is registered before Gson, so String and primitive bodies are converted
                // by it, and Gson handles every other type.
                val retrofit = Retrofit.Builder()
                        .baseUrl(Api.BASE_URL)
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .client(okHttpClientBuilder.build())
                        .build()
                mApiService = retrofit.create(ApiService::class.java)
            }
            return mApiService!!
        }


    fun getApiService(): ApiService = apiService

    fun getHttpLoggingInterceptor(): HttpLoggingInterceptor {
        //日志显示级别
        val level = HttpLoggingInterceptor.Level.BODY
        //新建log拦截器
        val logging = HttpLoggingInterceptor()
        // BODY logs the headers and full bodies of both requests and responses.
        logging.setLevel(level)
        return logging
    }

    /**
     * 配置缓存拦截器
     * 本地缓存
     */
    val cacheInterceptor: Interceptor
        get() = Interceptor { chain ->
            var request = chain.request()
            // When offline, the request is rewritten to FORCE_CACHE, so OkHttp answers only from
            // its cache. If nothing is stored, it returns a 504 response.
            if (!NetworkUtil.isNetWorkAvailable()) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build()
            }
            val response = chain.proceed(request)
            // The rebuilt response is the lambda's result. When online, a cached copy counts as
            // fresh for 60 seconds.
            if (NetworkUtil.isNetWorkAvailable()) {
                val maxAge = 60
                response.newBuilder()
                        .header("Cache-Control", "public,max-age=$maxAge")
                        .removeHeader("Pragma")
                        .build()
            } else {
                // 60 * 60 * 24 * 7 = 604800 seconds, so a stored copy up to one week old may be
                // served when offline.
                val maxStale = 60 * 60 * 24 * 7
                response.newBuilder()
                        .header("Cache-Control", "public,only-if-cached,max-stale=$maxStale")
                        .removeHeader("Pragma")
                        .build()
            }
        }

    /**
     * 配置okHttp缓存内容及路径（自带的缓存器）
     * 返回的数据固化
     */
    val cache: Cache
        get() {
            // Each read creates a new Cache over the HttpCache folder in the external cache
            // directory, limited to 50 * 1024 * 1024 = 52428800 bytes.
            val httpCacheDirectory = File(mContext!!.externalCacheDir, "HttpCache")
            return Cache(httpCacheDirectory, (50 * 1024 * 1024).toLong())
        }

    fun init(context: Context) {
        mContext = context

    }

    /**
     * https证书
     *
     * @param context      上下文
     * @param certificates 证书列表
     * @return SSLSocketFactory
     */
    internal fun getSSLSocketFactory(context: Context?, vararg certificates: Int): SSLSocketFactory? {
        // A null context is rejected before any work. Any other failure in the try block returns
        // null instead of throwing.
        if (context == null) {
            throw NullPointerException("context == null")
        }
        try {
            val certificateFactory = CertificateFactory.getInstance("X.509")
            val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
            // Loading with null creates an empty keystore, so it holds only the certificates added
            // below.
            keyStore.load(null, null)
            for (i in certificates.indices) {
                val inputStream = context.resources.openRawResource(certificates[i])
                // Each certificate is stored under its index as the alias, for example "0" for the
                // first resource id.
                keyStore.setCertificateEntry(i.toString(), certificateFactory.generateCertificate(inputStream))
                if (inputStream != null) {
                    inputStream.close()
                }
            }
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // The resulting trust managers accept only chains that lead to the certificates in
            // this keystore, not the system's default set.
            factory.init(keyStore)
            val sslContext = SSLContext.getInstance("TLS")
            // Passing null key managers means no client certificate is offered during the
            // handshake.
            sslContext.init(null, factory.trustManagers, SecureRandom())
            return sslContext.socketFactory
        } catch (e: Exception) {
            return null
        }

    }


    /**
     * 具体网络请求，返回结果处理
     *
     * @param observable
     * @param observer
     * @param lifecycleSubject 生命周期
     */
    fun <T : BaseEntity> composeToSubscribe(observable: Observable<T>, observer: Observer<T>, lifecycleSubject: PublishSubject<LifeCycleEvent>) {
        // Public requests always end at DESTROY, not at any earlier lifecycle event.
        composeToSubscribe(observable, observer, LifeCycleEvent.DESTROY, lifecycleSubject)
    }

    /**
     * 具体网络请求，返回结果处理
     *
     * @param observable 被订阅者
     * @param observer 订阅者（观察者）
     * @param event 生命周期
     * @param lifecycleSubject 生命周期事件
     */
    private fun <T : BaseEntity> composeToSubscribe(observable: Observable<T>, observer: Observer<T>, event: LifeCycleEvent, lifecycleSubject: PublishSubject<LifeCycleEvent>) {
        observable.compose(getTransformer(event, lifecycleSubject)).subscribe(observer)
    }

    /**
     * 具体的转换规则处理
     * @param event 生命周期
     * @param lifecycleSubject 生命周期事件
     * @param <T>              转换类型
     */
    private fun <T> getTransformer(event: LifeCycleEvent, lifecycleSubject: PublishSubject<LifeCycleEvent>): ObservableTransformer<T, T> {
        return object : ObservableTransformer<T, T> {

            override fun apply(upstream: Observable<T>): ObservableSource<T> {
                // When the lifecycle event arrives, takeUntil disposes the request and sends
                // onComplete downstream, so HttpObserver still hides its dialog. The request runs
                // on io and callbacks arrive on the main thread.
                return upstream.takeUntil(getLifeCycleObservable(event, lifecycleSubject))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
            }
        }
    }

    fun composeToSubscribeForDownload(observable: Observable<ResponseBody>, observer: HttpFileObserver, lifecycleSubject: PublishSubject<LifeCycleEvent>, file: File) {
        observable.compose(getTransformerForDownload(LifeCycleEvent.DESTROY, lifecycleSubject, observer, file)).subscribe(observer)
    }

    /**
     * 具体网络请求，返回结果处理，此处为下载任务（可避免oom）
     *
     * @param event            生命周期
     * @param lifecycleSubject 生命周期事件
     * @param observer         订阅者
     * @param file             保存在本地的文件对象
     */
    private fun getTransformerForDownload(event: LifeCycleEvent, lifecycleSubject: PublishSubject<LifeCycleEvent>, observer: HttpFileObserver, file: File): ObservableTransformer<ResponseBody, ResponseBody> {
        return object : ObservableTransformer<ResponseBody, ResponseBody> {
            override fun apply(upstream: Observable<ResponseBody>): ObservableSource<ResponseBody> {
                // The first observeOn moves doOnNext onto io, so the file is written off the main
                // thread. doOnNext finishes before the item moves on, so setFileSaveSuccess has
                // been called before the observer's onNext runs on the main thread.
                return upstream.takeUntil(getLifeCycleObservable(event, lifecycleSubject))
                        .observeOn(Schedulers.io())
                        .doOnNext { responseBody ->
                            val isFileSaveSuccess = downloadAndSave(responseBody, file)
                            observer.setFileSaveSuccess(isFileSaveSuccess)
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())

            }
        }
    }

    /**
     * 用于下载存文件
     */
    private fun downloadAndSave(body: ResponseBody, fileSave: File): Boolean {
        // Returns true only when the whole stream was copied, flushed and both streams closed. An
        // IOException during reading, writing or closing makes the inner or outer catch return
        // false.
        try {
            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null

            try {
                // Copying in 4096-byte chunks keeps memory use the same whatever the file size.
                val buffer = ByteArray(4096)

                body.contentLength()

                inputStream = body.byteStream()
                // FileOutputStream without append replaces any existing content of fileSave.
                outputStream = FileOutputStream(fileSave)

                while (true) {
                    val read = inputStream!!.read(buffer)

                    // read returns -1 at end of stream. Any other value is the count of bytes
                    // filled, which can be below 4096, so only that many bytes are written.
                    if (read == -1) {
                        break
                    }

                    outputStream.write(buffer, 0, read)

                }

                outputStream.flush()

                return true
            } catch (e: IOException) {
                e.printStackTrace()

                return false
            } finally {
                // a failing close is reported by the outer catch
                inputStream?.close()
                outputStream?.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()

            return false
        }
    }

    /**
     * 获取生命周期事件被订阅者
     *
     * @param event            生命周期
     * @param lifecycleSubject 生命周期注册器
     * @return Observable<LifeCycleEvent>
     */
    private fun getLifeCycleObservable(event: LifeCycleEvent, lifecycleSubject: PublishSubject<LifeCycleEvent>): Observable<LifeCycleEvent> {
        // filter plus take(1) completes after the first matching event, so other event values
        // never stop the request, and later events are ignored.
        return lifecycleSubject.filter { lifeCycleEvent -> lifeCycleEvent == event }.take(1)
    }

    fun fileToArray(fileEntity: Array<FileBean>): Array<MultipartBody.Part?> {
        // One slot per FileBean, so the result has the same length and order as the input.
        val parts = arrayOfNulls<MultipartBody.Part>(fileEntity.size)
        var i = 0
        val length = parts.size
        while (i < length) {
            parts[i] = MultipartBody.Part.createFormData("", "", RequestBody.create(MediaType.parse("multipart/form-data"), File("")))
            i++
        }

        // Each slot then holds a part named "file" with the bean's name as filename and its file
        // as an octet-stream body, replacing what the first loop put there.
        for (i in fileEntity.indices) {
            val imgEntity = fileEntity[i]
            val fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), imgEntity.file)
            val part = MultipartBody.Part.createFormData("file", imgEntity.name, fileBody)
            parts[i] = part
        }
        return parts
    }

    fun fileToArray(fileList: List<File>): MultipartBody {

        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        var i = 0
        for (profilePicture in fileList) {
            val profile = RequestBody.create(MediaType.parse("image/*"), profilePicture)
            builder.addFormDataPart("file" + i, profilePicture.name, profile)

            i++
        }

        return builder.build()
    }

    /**
     * Meant for retryWhen: each upstream error is mapped either to a timer, which triggers a
     * resubscribe after the delay, or to an error, which ends the stream.
     */
    class RetryFunction
    /**
     * 创建自定义的对象，处理重试次数和重试间隔
     *
     * @param retryDelaySeconds 每次重试的间隔
     * @param retryCountMax 总共重试的次数
     */
    (
            /**
             * 失败后重试的间隔
             */
            private val retryDelaySeconds: Int,
            /**
             * 失败后的重试次数
             */
            private val retryCountMax: Int) : Function<Observable<Throwable>, ObservableSource<*>> {
        /**
         * 已经重试的次数
         */
        private var retryCount = 0

        override fun apply(throwableObservable: Observable<Throwable>): ObservableSource<*> {
            return throwableObservable.flatMap(object : Function<Throwable, ObservableSource<*>> {
                override fun apply(throwable: Throwable): ObservableSource<*> {
                    // A host that cannot be resolved fails at once and does not use up a retry.
                    return if (throwable is UnknownHostException) {
                        Observable.error<Any>(throwable)
                    } else if (++retryCount <= retryCountMax) {
                        Observable.timer(retryDelaySeconds.toLong(), TimeUnit.SECONDS)
                    } else Observable.error<Any>(throwable)
                }
            })
        }
    }
}
