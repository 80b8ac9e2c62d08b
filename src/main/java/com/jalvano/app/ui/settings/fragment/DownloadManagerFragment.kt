/*
 * Lists downloaded videos as one row per series, rebuilt from the Room video table on each resume
 * and on sticky download events from EventBus. Tapping a row opens the player with that series
 * serialized to JSON. Tapping the delete icon opens a confirm dialog whose callback cancels each
 * video's download, removes files and deletes its database rows. The latest speed from events is
 * cached and copied into downloading groups whenever the list is rebuilt.
 */
package com.jalvano.app.ui.settings.fragment

import android.content.res.Configuration
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalvano.app.R
import com.jalvano.app.application.AppApplication
import com.jalvano.app.application.AppFragment
import com.jalvano.app.base.viewmodel.BaseViewModel
import com.jalvano.app.common.EmptyCommon
import com.jalvano.app.databinding.FragmentDownloadManagerBinding
import com.jalvano.app.dialog.DeleteTipDialog
import com.jalvano.app.download.DownloadConst
import com.jalvano.app.download.DownloadEventBus
import com.jalvano.app.download.DownloadHelper
import com.jalvano.app.room.VideoDao
import com.jalvano.app.room.VideoDataBase
import com.jalvano.app.ui.main.MainPlayActivity
import com.jalvano.app.ui.settings.SettingsActivity
import com.jalvano.app.ui.settings.adapter.DownloadManagerAdapter
import com.jalvano.app.ui.settings.adapter.DownloadManagerBean
import com.jalvano.app.ui.theater.activity.TheaterActivity
import com.jalvano.app.utils.GsonUtils
import com.jalvano.app.utils.M3u8Utils
import com.jalvano.app.utils.StorageUtil
import com.jalvano.app.widget.setEmptyAdapterView

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * description：下载列表
 */
class DownloadManagerFragment : AppFragment<SettingsActivity, FragmentDownloadManagerBinding, BaseViewModel>(){
    /**
     * Built on first use; the list setup, the delete callback and every refresh share this one
     * instance and its data list.
     */
    private val adapter: DownloadManagerAdapter by lazy(LazyThreadSafetyMode.NONE) { DownloadManagerAdapter() }

    /**
     * Latest speed text from a download event, kept between events and written into downloading
     * groups on each refresh; "0" until an event carries a speed.
     */
    private var downloadSpeed = "0"

    //删除弹窗
    private val deleteDialog by lazy(LazyThreadSafetyMode.NONE) { DeleteTipDialog.Builder(requireContext()){
        // The callback's argument is matched against seriesId; since refreshList makes one group
        // per series, this finds that single row, and nothing happens if it is already gone.
        val delItem = adapter.data.findLast { bean -> bean.seriesId == it }
        delItem?.run {
            // The row leaves the adapter first, before each of its videos is cleaned up below.
            adapter.remove(this)
            //执行删除
            this.list.forEach { video ->
                //取消下载
                if(video.downloadId > 0L){
                    DownloadHelper.cancelDownload(video.downloadId,true)
                }
                //删除文件
                if(video.filePath != null){
                    // Files are removed only for videos whose downloadState is -1; other videos
                    // keep their files but still lose their database row.
                    if(video.downloadState == -1){
                        if(M3u8Utils.isM3u8Url(video.downloadUrl) || M3u8Utils.isM3u8File(video.filePath!!)){
                            // An m3u8 download spans a folder, so the folder is removed: fileDir
                            // when set, otherwise the folder holding filePath.
                            val m3U8Dir = when{
                                video.fileDir != null -> File(video.fileDir!!)
                                video.filePath != null -> File(video.filePath!!).parentFile
                                else -> null
                            }
                            if(m3U8Dir?.exists() == true && m3U8Dir.isDirectory){
                                //删除m3u8文件夹内的文件
                                m3U8Dir.deleteRecursively()
                            }
                        }else{
                            val file = File(video.filePath!!)
                            if(file.exists()) file.delete()
                        }
                    }
                }
                //数据库删除
                VideoDataBase.get(AppApplication.instance).videoDao().delete(video)
            }
        }

    } }

    override fun initView() {
        setupList()
    }

    override fun initData() {
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        refreshList()
    }

    /**
     * Rebuilds every group from scratch: rows are grouped by seriesId in first-seen order, so rows
     * A1, B1, A2 give two groups, A holding A1 and A2, B holding B1.
     */
    private fun refreshList(){
        mViewBinding?.tvCanUseSpace?.text = context?.getString(R.string.can_use_space,StorageUtil.getStorageSpace())
        val dao: VideoDao = VideoDataBase.get(AppApplication.instance).videoDao()
        val newItems = arrayListOf<DownloadManagerBean>()
        dao.getAll()?.forEach {
            var item = newItems.findLast { bean ->
                bean.seriesId == it.seriesId
            }
            if(item == null) {
                item = DownloadManagerBean(it.seriesId, it.seriesName, it.coverText)
                newItems.add(item)
            }
            // Any video with state 1 marks its whole group and stamps it with the cached speed.
            if(it.downloadState == 1){
                item.downloadState = true
                item.downloadSpeed = downloadSpeed
            }
            item.list.add(it)
        }
        adapter.setNewInstance(newItems)
    }

    private fun setupList(){
        mViewBinding?.let {
            // Two columns in landscape, one otherwise.
            val spanCount = if(resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 2 else 1
            it.rvList.layoutManager = GridLayoutManager(context,spanCount,RecyclerView.VERTICAL,false)
            it.rvList.adapter = adapter
            adapter.setOnItemClickListener { adapter, view, position ->
                onItemClick(adapter,view,position)
            }
            adapter.addChildClickViewIds(R.id.iv_delete)
            adapter.setOnItemChildClickListener { adapter, view, position ->
                onItemChildClick(adapter,view,position)
            }
            // When the list is empty, the empty view's action opens the theater screen and then
            // calls finish().
            requireContext().setEmptyAdapterView(EmptyCommon.DOWNLOAD_MANAGER,adapter){
                //跳转到剧场页
                startActivity(TheaterActivity::class.java)
                finish()
            }
            refreshList()
        }
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int){
        // The qualified name is needed because the parameter named adapter shadows the field; each
        // group gets a video when created, so first() has an element.
        val bean = this@DownloadManagerFragment.adapter.data[position]
        MainPlayActivity.toThis(getAttachActivity()!!,GsonUtils.beanToJson(bean), bean.list.first().episodeId.toInt(), download = true)
    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int){
        when(view.id){
            R.id.iv_delete -> {
                val bean = this.adapter.data[position]
                deleteDialog.showText(bean.seriesId,bean.seriesName)
            }
        }
    }

    /**
     * Sticky, so the last posted event arrives as soon as initData registers, until onDestroy
     * unregisters; delivered on the main thread, so refreshList can touch views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun downloadStatus(event: DownloadEventBus?) {
        downloadSpeed = event?.task?.downloadEntity?.convertSpeed ?: "0"
        // The speed is cached even while hidden, but the list is only rebuilt while visible and
        // for downloading or complete events; onResume rebuilds it otherwise.
        if(isVisible){
            if(event?.type == DownloadConst.DOWNLOADING || event?.type == DownloadConst.COMPLETE){
                refreshList()
            }
        }
    }
}
