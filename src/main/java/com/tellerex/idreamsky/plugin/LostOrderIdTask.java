package com.tellerex.idreamsky.plugin;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.s1.lib.internal.ProguardMethod;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>
 * AsyncTask enables proper and easy use of the UI thread. This class allows
 * to perform background operations and publish results on the UI thread
 * without having to manipulate threads and/or handlers.
 * </p>
 * <p>
 * 使用 LostOrderIdTask 主要必须相互两个部分：
 * 子类和调用 {@link #execute} 。
 * <div>
 * <pre class="prettyprint">
 * 
 * class MyTask extends AsyncTask&lt;Void, Void, Void&gt; {
 *     &#064;Override
 *     protected Void doInBackground(Void... params) {
 *         // 模拟任务执行
 *         try {
 *             Thread.sleep(1000);
 *         } catch (InterruptedException e) {
 *         }
 *         return null;
 *     }
 *
 *     &#064;Override
 *     protected void onPostExecute(Void result) {
 *         // 任务执行完毕
 *     }
 * }
 * // 初始化任务
 * new MyTask().execute();
 * </pre>
 * </div>
 * </p>
 * <p>
 * 使用 LostOrderIdTask 的子类执行任务执行如下4个方法{@link #onPreExecute()},
 * {@link #doInBackground doInBackground(Params...)}, {@link #onProgressUpdate}
 * 和 {@link #onPostExecute}.
 * <h2>调用参数和反回值</h2>
 * <p>
 * 指定3个调用参数参数类型
 * {@link #execute execute(Params...)},
 * which then passes all of its parameters to
 * {@link #doInBackground doInBackground(Params...)},
 * 它是在后台线程中调用。
 * </p>
 * <h2>增加进度</h2>
 * <h2>任务过程的步骤</h2>
 * <p>
 * 当执行被触发任务时执行如下：
 * <ol>
 * <li>在UI线程调用{@link #onPreExecute()}方法。 这个步骤准备必要的。
 * <li>后台线程调用 {@link #doInBackground doInBackground(Params...)}方法。
 * 这一步主要做执行后台所有耗时计算。通过调用{@link #publishProgress publishProgress(Progress...)}
 * 方法来报告progress 。子类中的值将通过UI线程传递到{@link #onProgressUpdate}
 * 方法。最后的代码中返回一个Result，它将被发送到最后一步。
 * <li> UI线程调用{@link #onPostExecute(Object)} 方法。参数就是步骤2返回的Result值。
 * </ol>
 * 
 * <p>
 * 生命周期LostOrderIdTask技巧
 * <ul>
 * <li>LostOrderIdTask 必须加载在UI线程中。</li>
 * <li>任务实例必须被创建在UI线程实例化。</li>
 * <li>{@link #execute} 必须今天UI线程中调用。</li>
 * <li>请勿手动调用{@link #onPreExecute()}, {@link #onPostExecute},
 * {@link #doInBackground} 和 {@link #onProgressUpdate}。</li>
 * <li>一个Task只能调用一次。 更多的话会抛出异常。</li>
 * </ul>
 * 
 * <h2>内存处理</h2>
 * <p>
 * {@link #onCancelled(Object)}
 * 你可以取消，当你可以停止背景线程的 {@link #cancel(boolean)} 方法。
 * 为了清除你的结果来源，调用此方法保证
 * {@link #onCancelled(Object)} 或 {@link #onCancelled()} 方法代替执行
 * {@link #onPostExecute(Object)}。
 * </p>
 * 
 * 
 * @param <Params>
 *            传递给任务执行时的参数类型。
 * @param <Progress>
 *            在做后台计算的期间，后台业务中单元的进程。
 * @param <Result>
 *            后台计算的结果
 */
public abstract class LostOrderIdTask<Params, Progress, Result> implements
        ProguardMethod {

	/**
	 * Kept for the thread names; NamedThreadFactory writes the same "AsyncTask" prefix itself.
	 */
	private static final String THREAD_TAG = "AsyncTask";

	/**
	 * The pool keeps 5 threads. It grows toward 128 only once the 10-slot queue is full, and
	 * threads above 5 exit after 1 second idle.
	 */
	private static final int CORE_POOL_SIZE = 5;
	private static final int MAXIMUM_POOL_SIZE = 128;
	private static final int KEEP_ALIVE_SECONDS = 1;

	/**
	 * One factory instance serves all three executors, so thread numbers run in a single sequence
	 * across them.
	 */
	private static final ThreadFactory sThreadFactory = new NamedThreadFactory();
	/**
	 * Holds at most 10 waiting tasks. With 128 threads busy and 10 queued, DiscardOldestPolicy
	 * drops the oldest queued task without a word, and that task's callbacks never run.
	 */
	private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(
			10);

	/**
	 * 执行多个用户的线程 ，您可以使用它来显式地异步任务是在后台并可能同时执行。
	 */
	public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
			CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS,
			TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory,
			new ThreadPoolExecutor.DiscardOldestPolicy());

	/**
	 * 按照它们提交后台顺序的一个接一个地在单个线程执行的异步任务 。
	 * <p>
	 * 这种执行是默认为 {@link #execute(Object[])}。
	 */
	public static final Executor SERIAL_EXECUTOR = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? new SerialExecutor()
			: Executors.newSingleThreadExecutor(sThreadFactory);
	/**
	 * Two threads that never time out, with an unbounded queue, so nothing submitted here is
	 * discarded.
	 */
	public static final Executor FIXED_POOL_EXECUTOR = Executors
			.newFixedThreadPool(2, sThreadFactory);

	/**
	 * What codes for InternalHandler: one result message per task, any number of progress
	 * messages.
	 */
	private static final int MESSAGE_POST_RESULT = 0x1;
	private static final int MESSAGE_POST_PROGRESS = 0x2;

	/**
	 * Built when the class loads, on the loading thread's Looper; Handler() throws if that thread
	 * has none. That is why the class must first be touched on the UI thread.
	 */
	private static final InternalHandler sHandler = new InternalHandler();

	/**
	 * Volatile so a change made on one thread is seen by execute() on another. It only affects
	 * tasks started afterwards.
	 */
	private static volatile Executor sDefaultExecutor = SERIAL_EXECUTOR;

	/**
	 * we need it to initialize the main hander while being on main
	 * looper
	 */
	public static void init() {
		// Touching sHandler forces class loading, which binds the handler to this thread's Looper.
		sHandler.getLooper();
		// The main thread already has its Looper; only a thread without one gets a new one.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
	}

	/** 
	 * 设置的执行者给执行异步任务.
	 * 你必须要插<br/>
	 * 确保你没有更改默认执行任务执行,
	 * <br/>或者你所设置的相匹配。
	 * <p>默认值是{@link #execute(Object[])}.</p>
	 *
	 * @param exec 任务的执行者
	 *
	 */
	public static void setDefaultExecutor(Executor exec) {
		sDefaultExecutor = exec;
	}

	/**
	 * 表示在生命周期的某时刻异步任务.
	 */
	public enum Status {
		/**
		 * 表示这个任务还没有执行.
		 */
		PENDING,
		/**
		 * 表示异步任务已经在执行.
		 */
		RUNNING,
		/**
		 * 表示这个任务完成了{@link #onPostExecute(Object)}.
		 */
		FINISHED
	}

	/**
	 * Posts only when call() never started. Once the worker has run it posts its own result, so
	 * each task yields one result message.
	 */
	void postResultIfNotInvoked(Result result) {
		if (!mTaskInvoked.get()) {
			postResult(result);
		}
	}

	/**
	 * The result travels as a one-element array that the handler reads back as mData[0]. It is
	 * returned so call() can also hand it to the FutureTask for get().
	 */
	final Result postResult(Result result) {
		@SuppressWarnings("unchecked")
		Message message = sHandler.obtainMessage(MESSAGE_POST_RESULT,
				new TaskResult<Result>(this, result));
		message.sendToTarget();
		return result;
	}

	/**
	 * Moves PENDING to RUNNING in executeOnExecutor, then to FINISHED on the handler thread after
	 * the final callback; it never goes back.
	 */
	private volatile Status mStatus = Status.PENDING;

	private final AtomicBoolean mCancelled = new AtomicBoolean();
	/**
	 * Set by BackgroundCallable as soon as the worker starts.
	 */
	final AtomicBoolean mTaskInvoked = new AtomicBoolean();

	private final TaskCallable<Params, Result> mWorker;

	private final FutureTask<Result> mFuture;

	/**
	 * 创建一个新的异步任务. 这个构造必须被调用UI线程.
	 */
	public LostOrderIdTask() {

		mWorker = new BackgroundCallable<Result, Params>(this);

		mFuture = new ResultFutureTask(this, mWorker);
	}

	/**
	 * 返回状态的异步任务.
	 * 
	 * @return 异步任务的状态
	 */
	public final Status getStatus() {
		return mStatus;
	}

	/**
	 * 覆盖的钩子，UI线程后台线程执行代码开始之前立即执行。这个方法
	 * 发生在{@link #doInBackground}方法之前，可以使用的设置一个进度对话框。
	 * 这种方法中抛出任何异常将导致{@link #doInBackground}方法没有被执行。
	 */
	protected void onPreExecute() {
	}

	/**
	 * <p>
	 * 应用程序可以覆盖此方法，在{@link #doInBackground }计算完成后，
	 * 后台线程的结果返回，运行在UI线程。
	 * <p>
	 * 默认实现只是返回结果调用方法。
	 * 
	 * @param result
	 *            后台执行的结果。
	 * 
	 * @see #cancel(boolean)
	 * @see #isCancelled()
	 */
	protected void onPostExecute(Result result) {
	}

	/**
	 * 方法行为覆盖progress更新，运行在UI 线程。这个方法被调用当{@link #publishProgress}被执行。
	 * 
	 * @param values
	 *            这个后台任务返回的progress值.
	 * 
	 * @see #publishProgress
	 */
	protected void onProgressUpdate(Progress... values) {
	}

	/**
	 * 应用程序可以覆盖此方法，当调用{@link #cancel(boolean)}并且 {@link #doInBackground(Object[])}
	 * 执行完毕我们将会制动调用这个方法。
	 * 默认实现只调用了
	 * {@link #onCancelled()}.
	 * 
	 * 
	 *            从{@link #doInBackground(Object[])}返回的值，
	 *            如果是可用的，可能是空。
	 * 
	 * @see #cancel(boolean)
	 * @see #isCancelled()
	 */
	@SuppressWarnings({ "UnusedParameters", "unused" })
	protected void onCancelled(Result result) {
		onCancelled();
	}

	/**
	 * 应用程序可以覆盖这个方法，当调用 {@link #cancel(boolean)}时
	 * {@link #doInBackground(Object[])} 执行完毕时调用。在
	 * {@link #onCancelled(Object)}中调用了.
	 * 
	 * @see #cancel(boolean)
	 * @see #isCancelled()
	 */
	protected void onCancelled() {
	}

	/**
	 *当任务返回{@code true}表示在任务完成之前被{@link #cancel}取消。
	 * 
	 * @return 任务返回的结果。
	 * 
	 * @see #cancel(boolean)
	 */
	public final boolean isCancelled() {
		return mCancelled.get();
	}

	/**
	 * <p>
	 * 试图取消当前running<i>ed</i>里面的任务。该尝试将失败，如果
	 * 任务已经正常完成，已被取消，或其它<i>cannot</i>被取消
	 * </p>
	 * <p>
	 * 如果cancel被成功调用并且该任务还没有执行，{@link #onCancelled}被调用
	 * </p>
	 * <p>
	 * 在{@link #doInBackground(Object[])}逻辑中取消任务,
	 * {@link #isCancelled()} <b>必须</b>
	 * 被频繁检查是否异步任务应该被取消
	 * 
	 * @param mayInterruptIfRunning
	 *            <tt>true</tt> 如果机器任务则应中断这个线程
	 *            执行任务，否则飞行任务任务将被允许完成.
	 * 
	 * @return <tt>false</tt>如果异步任务
	 *         按照以外的错误不能被调用.
	 * 
	 * @see #isCancelled()
	 * @see #onCancelled(Object)
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		// Set before cancelling the future and regardless of its outcome. A task cancelled after
		// doInBackground returned therefore still gets onCancelled instead of onPostExecute.
		mCancelled.set(true);
		return mFuture.cancel(mayInterruptIfRunning);
	}

	/**
	 * 等待任务完成，并且获取返回结果.
	 * 
	 * 
	 * @throws CancellationException
	 *             如果任务{@link #cancel(boolean)}取消完成 .
	 * @throws ExecutionException
	 *             如果计算中抛出一个异常.
	 * @throws InterruptedException
	 *             当前打开操作被打断时
	 */
	public final Result get() throws InterruptedException, ExecutionException {
		return mFuture.get();
	}

	/**
	 * 等待任务完成一定的时间，并且在完成时返回结果。
	 * 
	 * @param timeout
	 *            超时返回.
	 * @param unit
	 *            参加超时参数的时间单位.
	 *
	 * @throws CancellationException
	 *             如果任务{@link #cancel(boolean)}被取消, 这个exception	会抛出.
	 * @throws ExecutionException
	 *             如果计算抛出一个异常得到的并把它封装了一个ExecutionException.
	 * @throws InterruptedException
	 *             等待时打断当前操作时，退出.
	 * @throws TimeoutException
	 *             如果等待超时未完成.
	 */
	public final Result get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException,
	        TimeoutException {
		return mFuture.get(timeout, unit);
	}

	/**
	 * 计算是在后台线程执行与指定的参数。选项
	 * 被传递给这个任务可用于任务执行。
	 * <p>
	 * 注意，该方法必须由UI线程调用。
	 * 
	 * @param params
	 *            任务的参数值.
	 * 
	 * @return 任务当前返回的实例.
	 *
	 * @throws IllegalStateException
	 *             如果{@link #getStatus()} 状态不匹配{@link Status#PENDING}.
	 * 
	 * @see #executeOnExecutor(java.util.concurrent.Executor, Object[])
	 * @see #execute(Runnable)
	 */
	public final LostOrderIdTask<Params, Progress, Result> execute(
	        Params... params) {
		return executeOnExecutor(sDefaultExecutor, params);
	}

	/**
	 * 执行任务在指定的线程中。执行任务将是指定的参数。
	 * 选项被传递给这个任务可用于任务执行<p>
	 * 这个方法通常用于{@link #THREAD_POOL_EXECUTOR} 为了容许这个任务平衡
	 * 执行整个平台。当前，派生AsyncTask工作通过一个单项线程执行，
	 * 一个接一个的工作，你还会发现{@link #THREAD_POOL_EXECUTOR}为了运行一个
	 * 更有效的一组线程正在执行。
	 * <p>
	 * 警告:允许多次这个方法执行在相同的任务之下，你可以改变
	 * 同步任务，而这个异步的任务会串行执行
	 * (与其它异步的任务执行在相同的线程上).
	 * 
	 *
	 * @param exec
	 *            用于运行任务的执行者. 此执行者处理
	 *            支持状态时有效明显超过一个线程
	 *            条目.
	 * @param params
	 *            任务的参数值
	 * 
	 * @return 当前任务执行的任务实例
	 * 
	 * @throws IllegalStateException 如果{@link #getStatus()}返回不是 {@link Status#PENDING},
	 * 返回值或 {@link Status#FINISHED}.
	 * 
	 * @see #execute(Object[])
	 * @see #execute(Runnable)
	 */
	public final LostOrderIdTask<Params, Progress, Result> executeOnExecutor(
			Executor exec, Params... params) {
		// A task instance runs once: RUNNING or FINISHED throws.
		if (mStatus != Status.PENDING) {
			switch (mStatus) {
			case RUNNING:
				throw new IllegalStateException(
						"Cannot execute task:"
								+ " the task is already running.");
			case FINISHED:
				throw new IllegalStateException(
						"Cannot execute task:"
								+ " the task has already been executed "
								+ "(a task can be executed only once)");
			}
		}

		// Set before onPreExecute, so if onPreExecute throws, the task stays RUNNING, cannot be
		// executed again, and doInBackground never runs.
		mStatus = Status.RUNNING;

		onPreExecute();

		// Params must be stored before the future is submitted; submission makes them visible to
		// the worker thread.
		mWorker.mParams = params;
		exec.execute(mFuture);

		return this;
	}

	/**
	 * 用默认的执行者执行一个 Runnable.
	 * 
	 * @param runnable
	 *            要执行的 Runnable
	 */
	public static void execute(Runnable runnable) {
		// Runs the Runnable outside any task lifecycle: no status and no handler callbacks.
		sDefaultExecutor.execute(runnable);
	}

	/**
	 * <p> This method can be invoked from {@link #doInBackground} to
	 * publish updates on the UI thread while the background computation is
	 * 执行。{@link #onProgressUpdate}调用触发一个UI线程
	 * 它运行的{@link #onProgressUpdate}方法的结果
	 * </p>
	 * <p>
	 * 这个方法不会调用{@link #onProgressUpdate} 
	 * {@link #isCancelled()}返回true.
	 * </p>
	 * 
	 * @param values
	 *            这个后台任务返回的progress值
	 * 
	 * @see #onProgressUpdate
	 * @see #doInBackground
	 */
	protected final void publishProgress(Progress... values) {
		// Progress published after cancel() is dropped; messages already queued are still
		// delivered.
		if (!isCancelled()) {
			sHandler.obtainMessage(MESSAGE_POST_PROGRESS,
					new TaskResult<Progress>(this, values)).sendToTarget();
		}
	}

	private void finish(Result result) {
		if (isCancelled()) {
			onCancelled(result);
		} else {
			onPostExecute(result);
		}
		mStatus = Status.FINISHED;
	}

	/**
	 * 在指定的参数异步任务在后台计算.这个
	 * 方法创建执行后台执行线程中{@link #onPreExecute()}.
	 * 结果的计算将通过{@link #onPostExecute}传递方法.
	 *
	 * <p>您可以调用{@link #publishProgress}到在任务后台中
	 * 执行。这可以被用于通知任务进展。调用方法{@link #onProgressUpdate}
	 * 在UI线程</p>
	 * 
	 * <p>这是你的骨干任务计算在后台总是代码将执行
	 * 子类如耗时操作.</p>
	 * 
	 * @param params
	 *            异步任务的输入参数
	 * 
	 * @return 异步任务结果的结果, 这个结果
	 *          将送到 {@link #onPostExecute}作为一个解析
	 * 
	 * @see #onPreExecute()
	 * @see #onPostExecute
	 * @see #publishProgress
	 */
	protected abstract Result doInBackground(Params... params);

	@SuppressWarnings({ "UnusedDeclaration" })
	private static final class InternalHandler extends Handler {
		@SuppressWarnings({ "unchecked", "RawUseOfParameterizedType" })
		@Override
		public final void handleMessage(Message msg) {
			// Runs on the Looper that sHandler was created on.
			TaskResult result = (TaskResult) msg.obj;
			switch (msg.what) {
			case MESSAGE_POST_RESULT:
				// There is only one result
				if (result.mTask.isCancelled()) {
					result.mTask.onCancelled(result.mData[0]);
				} else {
					result.mTask.onPostExecute(result.mData[0]);
				}
				// FINISHED is set only after the callback returns, so getStatus() inside
				// onPostExecute still reports RUNNING.
				result.mTask.mStatus = Status.FINISHED;
				break;
			case MESSAGE_POST_PROGRESS:
				// The whole varargs array is passed through and may be empty.
				result.mTask.onProgressUpdate(result.mData);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * mParams is filled by executeOnExecutor just before the future is submitted.
	 */
	abstract static class TaskCallable<Param, Result> implements
	        Callable<Result> {
		Param[] mParams;
	}

	/**
	 * Carries the task to the static handler; mData holds either one Result or the Progress array.
	 */
	private static final class TaskResult<Data> {
		@SuppressWarnings({ "rawtypes" })
		final LostOrderIdTask mTask;
		final Data[] mData;

		@SuppressWarnings({ "rawtypes" })
		TaskResult(LostOrderIdTask task, Data... data) {
			mTask = task;
			mData = data;
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("SynchronizeOnNonFinalField")
	static final class SerialExecutor implements Executor {
		/**
		 * mActive is null when nothing is in flight. At most one wrapped task sits in
		 * THREAD_POOL_EXECUTOR at a time.
		 */
		final ArrayDeque<Runnable> mTasks = new ArrayDeque<Runnable>();
		Runnable mActive;

		@Override
		public final synchronized void execute(Runnable r) {
			// The wrapper calls scheduleNext when the task ends, which keeps strict submission
			// order.
			mTasks.offer(new SerialRunnable(this, r));
			if (mActive == null) {
				scheduleNext();
			}
		}

		protected final synchronized void scheduleNext() {
			// An empty deque leaves mActive null, so the next execute() restarts the chain.
			if ((mActive = mTasks.poll()) != null) {
				THREAD_POOL_EXECUTOR.execute(mActive);
			}
		}
	}
}
