/*
 * Builds a centred dialog that lists download choices and shows the free storage space in its
 * subtitle. The constructor inflates the layout, binds it and wires the list; showData then fills
 * the list and shows the dialog. Tapping a row passes that row's position to the callback and
 * closes the dialog.
 */
package com.jalvano.app.dialog.downloadtheater

import android.content.Context
import android.view.Gravity

import androidx.recyclerview.widget.LinearLayoutManager

import com.jalvano.app.R
import com.jalvano.app.base.dialog.BaseDialog
import com.jalvano.app.databinding.DialogDownloadTheaterBinding
import com.jalvano.app.dialog.downloadtheater.adapter.DownloadTheaterAdapter
import com.jalvano.app.utils.StorageUtil

class DownloadTheaterDialog {

    class Builder(context: Context, val callback: (Int) -> Unit) :
        BaseDialog.Builder<Builder>(context) {

        private val binding: DialogDownloadTheaterBinding
        /**
         * Created without locking on first access, which happens in setupList during init.
         */
        private val listAdapter: DownloadTheaterAdapter by lazy(LazyThreadSafetyMode.NONE) { DownloadTheaterAdapter() }

        init {
            setContentView(R.layout.dialog_download_theater)
            setAnimStyle(-1)
            setGravity(Gravity.CENTER)
            // The non-null assertion relies on setContentView having set the view just above.
            binding = DialogDownloadTheaterBinding.bind(getContentView()!!)
            binding.tvSubTitle.text =
                context.getString(R.string.can_use_space, StorageUtil.getStorageSpace())
            setupList()
        }

        private fun setupList() {
            binding.rvList.layoutManager = LinearLayoutManager(getContext())
            binding.rvList.adapter = getAdapter()
            // The callback gets only the position, so the caller must map it back to the list it
            // passed to showData.
            getAdapter().setOnItemClickListener { _, _, position ->
                callback.invoke(position)
                dismiss()
            }
        }

        fun getAdapter(): DownloadTheaterAdapter {
            return listAdapter
        }

        fun showData(list: List<DownBean>) {
            // The given list becomes the adapter's data, so positions passed to the callback index
            // into this same list.
            getAdapter().setNewInstance(list as MutableList<DownBean>)
            show()
        }
    }

}
