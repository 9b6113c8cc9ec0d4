/*
 * Starts downloads through OkDownload and relays listener callbacks to the page as DownloadEvents
 * on the default EventBus. A video bean is split into a video task and an audio task that write to
 * the bean's two temp paths and share one DownloadTaskListener. When both parts complete,
 * VideoAudioMerger writes the merged file to the bean's final path, the bean is marked and saved,
 * and the file is announced to the system. Any other bean becomes a single task whose end event is
 * posted directly. Tags on each task carry its part type and its bean, and the end handlers read
 * them back.
 */
package app.download;

import com.jalladex.pindown.MyAPP;
import com.jalladex.pindown.database.DownloadRepository;
import com.jalladex.pindown.dbbean.DownloadBean;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;
import java.util.Map;

import app.download2.LogUtil;
import event.DownloadEvent;
import media.MergeCallback;
import media.VideoAudioMerger;
import utils.DownloadFileManager;

/**
 * 下载中心。
 * 目标：统一管理下载任务的构建、回调监听与事件分发。
 */
public class DownloadManager {
    public static DownloadManager instance;

    /**
     * 获取单例实例。
     */
    public static DownloadManager getInstance(){
        // The instance is created lazily on first call without locking, and every caller shares
        // it.
        if(instance==null){
            instance=new DownloadManager();
        }
        return instance;
    }

    /**
     * 启动下载任务，按媒资类型拆分为一个或多个下载请求。
     */
    public void startDownload(DownloadBean bean){
        // fileType 1 is video here, as in DownloadFileNamer. The URL string must hold the video
        // URL and then the audio URL, separated by a comma. With no comma, index 1 throws
        // ArrayIndexOutOfBoundsException.
        if(bean.getFileType()== 1){
            //视频下载,需要拆分为两个视频和音频去进行下载
            String videoDownLoadUrl=bean.getDownloadUrl().split(",")[0];//下载的资源地址
            String audioDownLoadUrl=bean.getDownloadUrl().split(",")[1]; //下载的资源地址
            // Both parts get the same listener so that its audioFinished and videoFinished flags
            // can see both tasks end. With a separate listener per task, no listener would ever
            // have both flags set, and the merge would not start.
            DownloadTaskListener downLoadListener=new DownloadTaskListener(bean);
            // Each task reports progress at most once per second and uses one connection. Because
            // setPassIfAlreadyCompleted is false, the file is downloaded again even if a completed
            // copy already exists.
            DownloadTask videoTask= new DownloadTask.Builder(videoDownLoadUrl, new File(bean.getSpareStr1())).setMinIntervalMillisCallbackProcess(1000).setPassIfAlreadyCompleted(false).setConnectionCount(1).build();
            // Tag 67 holds the part type that taskEnd and handleTaskEnd read back (0 video, 1
            // audio, 2 other). Tag 53 holds the bean, which gives handleTaskEnd the paths it
            // needs.
            videoTask.addTag(67,0);//0是视频，1是音频
            videoTask.addTag(53,bean);
            videoTask.enqueue(downLoadListener);

            DownloadTask audioTask= new DownloadTask.Builder(audioDownLoadUrl, new File(bean.getSpareStr2())).setMinIntervalMillisCallbackProcess(1000).setPassIfAlreadyCompleted(false).setConnectionCount(1).build();
            audioTask.addTag(67,1);//0是视频，1是音频
            audioTask.addTag(53,bean);
            audioTask.enqueue(downLoadListener);
        }else{
            // This builder takes a parent path and a file name, so the file is written straight to
            // the bean's final location with no merge step.
            DownloadTask task= new DownloadTask.Builder(bean.getDownloadUrl(), bean.getFilePath(),bean.getFileName()).setMinIntervalMillisCallbackProcess(1000).setPassIfAlreadyCompleted(false).setConnectionCount(1).build();
            task.addTag(67,2);
            task.addTag(53,bean);
            task.enqueue(new DownloadTaskListener(bean));

            LogUtil.log("OkDownloadManager DownloadUrl:"+bean.getDownloadUrl());
            LogUtil.log("OkDownloadManager FileName:"+bean.getFileName());
        }

    }

    /**
     * 统一的下载事件监听器
     */
    public class DownloadTaskListener extends DownloadListener4WithSpeed {
        /**
         * These flags are shared by the video and audio tasks of one bean. They are only ever set,
         * never cleared, so one listener tracks only one pair of tasks.
         */
        public boolean audioFinished=false;//音频下载是否结束
        public boolean videoFinished=false;//视频下载是否结束
        public boolean partFailed=false;

        /**
         * The bean argument is not kept. The handlers read the bean from tag 53 on the task
         * instead.
         */
        public DownloadTaskListener(DownloadBean bean){

        }

        @Override
        public void taskStart(DownloadTask task) {
            // Callbacks before progress post events with a null type. Subscribers can tell them
            // apart from progress, block-end and task-end events only by that type field.
            logStage(task,null,"taskStart");
            EventBus.getDefault().post(new DownloadEvent(task,null,null)); //通知页面下载开始
        }

        @Override
        public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {
            logStage(task,null,"connectStart");
            EventBus.getDefault().post(new DownloadEvent(task,null,null)); //通知页面下载开始
        }

        @Override
        public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {
            logStage(task,null,"connectEnd");
            EventBus.getDefault().post(new DownloadEvent(task,null,null)); //通知下载状态
        }

        @Override
        public void infoReady(DownloadTask task, BreakpointInfo info, boolean fromBreakPoint, Listener4SpeedAssistExtend.Listener4SpeedModel model) {
            logStage(task,null,"infoReady");
            EventBus.getDefault().post(new DownloadEvent(task,null,null)); //通知下载状态
        }

        @Override
        public void progressBlock(DownloadTask task, int blockIndex, long increaseBytes, SpeedCalculator info) {
            logStage(task,info,"progressBlock");
            // Per-block progress also posts a null type. Only the overall progress callback below
            // posts PROGRESS_COMPLETE.
            EventBus.getDefault().post(new DownloadEvent(task, null, info)); //通知下载进度
        }
        @Override
        public void progress(DownloadTask task, long cumulativeBytes, SpeedCalculator info) {
            logStage(task,info,"progress");
            EventBus.getDefault().post(new DownloadEvent(task, DownloadEventType.PROGRESS_COMPLETE, info)); //通知下载进度
        }

        @Override
        public void blockEnd(DownloadTask task, int blockIndex, BlockInfo blockRecord, SpeedCalculator info) {
            logStage(task,info,"blockEnd");
            EventBus.getDefault().post(new DownloadEvent(task, DownloadEventType.BLOCK_END_COMPLETE,info)); //通知下载进度
        }

        @Override
        public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, SpeedCalculator info) {
            logStage(task,info,"taskEnd");
            // A task without tag 67 posts no end event at all. Type 2 posts TASK_END_COMPLETE
            // right away, while video and audio parts go through handleTaskEnd so that the merge
            // can wait for both of them.
            if(task.getTag(67)!=null){
                if((int)task.getTag(67)==2){     //下载图片
                    EventBus.getDefault().post(new DownloadEvent(task, DownloadEventType.TASK_END_COMPLETE, info)); //通知下载状态
                }else{
                    handleTaskEnd(task,info);
                }
            }
        }

        /**
         * 处理视频下载完成后的合并操作。
         */
        public final void handleTaskEnd(DownloadTask task, SpeedCalculator info) {
            StatusUtil.Status status= StatusUtil.getStatus(task);
            LogUtil.log("------------------- taskEnd status:"+status);
            // A task that ends without completing posts its end event here and sets no flag, so
            // the merge never starts for that pair; the other part then ends the row when it ends.
            if(status != StatusUtil.Status.COMPLETED){
                partFailed=true;
                EventBus.getDefault().post(new DownloadEvent(task, DownloadEventType.TASK_END_COMPLETE, info)); //通知下载状态
                return;
            }
            // The bean check comes after the status check, so a failed part still posts its end
            // event even when its bean tag is missing.
            DownloadBean bean= (DownloadBean) task.getTag(53);//获取视频下载的bean
            if(bean==null){
                return;
            }
            int taskType= (int) task.getTag(67);//0视频，1音频，2图片
            //Completed
            if(DownloadStatusMapper.toStatusCode(status)==22&&taskType==1){
                audioFinished=true;
                LogUtil.log("taskEnd audioFinish");
            }
            if(DownloadStatusMapper.toStatusCode(status)==22&&taskType==0){
                videoFinished=true;
                LogUtil.log("taskEnd videoFinish");
            }
            // Only the second part to complete finds both flags true, so the merge starts once.
            // Example: the video ends first, sets videoFinished, and neither branch runs. The
            // audio ends next, sets audioFinished, and the merge starts.
            if(audioFinished&&videoFinished){//视频，音频任务都下载结束，开始合成
                try {
                    // The merged output goes to the bean's final path and name and is created
                    // empty first if it is absent. An IOException from createNewFile lands in the
                    // catch below, which still posts the end event.
                    final File mergedFile = new File(bean.getFilePath()+File.separator+bean.getFileName());
                    if(!mergedFile.exists()){
                        mergedFile.createNewFile();
                    }

                    // Both volumes are passed as 1.0f. onSuccess, onFailure and the catch below
                    // each post TASK_END_COMPLETE for the task that started the merge, so the page
                    // is told the pair has ended on every outcome of this call.
                    VideoAudioMerger.merge(bean.getSpareStr1(), bean.getSpareStr2(), mergedFile.getAbsolutePath(),
                            1.0f,
                            1.0f, new MergeCallback() {
                                @Override
                                public void onFailure() {
                                    EventBus.getDefault().post(new DownloadEvent(task, DownloadEventType.TASK_END_COMPLETE, info)); //通知下载状态
                                    LogUtil.log("*********************** merge onFailure");
                                }

                                @Override
                                public void onSuccess() {
                                    LogUtil.log("*********************** merge onSuccess");
                                    // spareInt1 is set to 1 only here, after a successful merge.
                                    // The bean is then saved and tagged onto the task again, so a
                                    // subscriber that reads tag 53 sees the update. The merged
                                    // file is announced before the end event is posted.
                                    bean.setSpareInt1(1);
                                    DownloadRepository.getInstance().update(bean);
                                    task.addTag(53,bean);
                                    DownloadFileManager.notifyFileAdded(MyAPP.getAppInstance(), mergedFile.getAbsolutePath());
                                    EventBus.getDefault().post(new DownloadEvent(task, DownloadEventType.TASK_END_COMPLETE, info)); //通知下载状态
                                }

                                @Override
                                public void onProgress(final float progress) {
                                    LogUtil.log("*********************** merge progress:"+progress);
                                }
                            });
                }catch (Exception e){
                    EventBus.getDefault().post(new DownloadEvent(task, DownloadEventType.TASK_END_COMPLETE, info)); //通知下载状态
                    e.printStackTrace();
                    LogUtil.log("*********************** merge Exception");
                }

            }else if(partFailed){
                EventBus.getDefault().post(new DownloadEvent(task, DownloadEventType.TASK_END_COMPLETE, info)); //通知下载状态
            }
        }

        /**
         * 各阶段的调试钩子，当前为空实现。
         */
        public final void logStage(DownloadTask task, SpeedCalculator info, String stage) {
        }
    }

}
