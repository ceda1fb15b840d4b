/*
 * A six-digit payment password dialog built from a 3-column grid of twelve keys. Each tap goes
 * through onItemClick, which updates the list of entered digits and sets the dot count on the
 * password view to match. When the sixth digit arrives, the digits are joined and passed to the
 * listener 300 ms later. The dialog holds all the shared state: the digits, the auto-close flag
 * and the listener. The adapter only maps each grid position to a key type and a layout. Every
 * setter returns the dialog, so calls can be chained.
 */
package app.ui.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseDialog
import app.base.BaseListener
import app.base.BaseAdapter
import app.config.click.ClickGuard
import com.hjq.demo.widget.PasswordView
import com.xlkj.xldj.R
import java.util.LinkedList

/**
 *    desc   : 支付弹出框
 */
class PayDialogs {

    /**
     * 支付密码输入对话框
     */
    class PayPasswordDialog(context: Context) : BaseDialog.DialogBuilder<PayPasswordDialog>(context), BaseListener.OnItemClickListener {

        /**
         * Array index equals adapter position. Indices 9 and 11 hold empty strings for the blank
         * cell and the delete key, and onItemClick never appends them because those positions are
         * not TYPE_NORMAL.
         */
        companion object {
            /** 密码键盘数据 */
            private val KEYS = arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "")
        }

        /** 标题 */
        private val titleView: TextView? by lazy { findViewById(R.id.tv_pay_title) }

        /** 关闭 */
        private val closeView: ImageView? by lazy { findViewById(R.id.iv_pay_close) }

        /** 子标题 */
        private val subTitleView: TextView? by lazy { findViewById(R.id.tv_pay_sub_title) }

        /** 支付金额 */
        private val moneyView: TextView? by lazy { findViewById(R.id.tv_pay_money) }

        /** 密码输入框 */
        private val passwordView: PasswordView? by lazy { findViewById(R.id.pw_pay_view) }

        /** 列表 */
        private val recyclerView: RecyclerView? by lazy { findViewById(R.id.rv_pay_list) }

        /** 点击监听 */
        private var listener: PayPasswordListener? = null

        /** 是否自动关闭对话框 */
        private var autoConfirm: Boolean = true

        /**
         * Holds the digits entered so far, from 0 to 6 of them. It is not cleared after a submit,
         * so with autoConfirm off, further digit taps are ignored until the user deletes.
         */
        private val password: LinkedList<String> = LinkedList()

        /**
         * Assigned in init and read by onItemClick, which asks it for each position's key type.
         */
        private val adapter: PayPasswordAdapter

        init {
            // The content view is set first so the lazy view lookups below have a layout to
            // search; the first of them runs at setOnClickListener(closeView).
            setContentView(R.layout.pay_password_dialog)

            // 设置点击返回键是否可以消失
            setCancelable(false)

            setOnClickListener(closeView)

            adapter = PayPasswordAdapter(getContext())
            // The keys are copied into a mutable list in KEYS order, so adapter positions 0 to 11
            // line up with the KEYS indices that onItemClick reads.
            adapter.setData(mutableListOf(*KEYS))
            adapter.setOnItemClickListener(this)
            recyclerView?.adapter = adapter
        }

        /**
         * This flag controls dismissing both when the password is complete and when the close icon
         * is tapped. It defaults to true.
         */
        fun setAutoConfirm(auto: Boolean): PayPasswordDialog {
            autoConfirm = auto
            return this
        }

        fun setListener(listener: PayPasswordListener?): PayPasswordDialog {
            this.listener = listener
            return this

        }

        fun setTitleRes(@StringRes id: Int): PayPasswordDialog {
            return setTitleText(getString(id))
        }

        fun setTitleText(text: CharSequence?): PayPasswordDialog {
            titleView?.text = text
            return this
        }

        fun setMoneyRes(@StringRes id: Int): PayPasswordDialog {
            return setMoneyText(getString(id))
        }

        fun setMoneyText(text: CharSequence?): PayPasswordDialog {
            moneyView?.text = text
            return this
        }

        fun setSubTitleRes(@StringRes id: Int): PayPasswordDialog {
            return setSubTitleText(getString(id))
        }

        fun setSubTitleText(text: CharSequence?): PayPasswordDialog {
            subTitleView?.text = text
            return this
        }

        /**
         * A blank-cell tap changes nothing but still resets the dot count. For example, taps on 1,
         * 2, 3 and then delete leave ["1","2"] and two dots.
         */
        override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
            when (adapter.getItemViewType(position)) {
                PayPasswordAdapter.TYPE_NORMAL -> {
                    // 如果没到 6 位
                    if (password.size < 6) {
                        // Position 10 maps to "0", and position 3 maps to "4".
                        password.add(KEYS[position])
                    } else {
                        // 已满 6 位，多余的按键不再重复提交
                        return
                    }

                    // 达到 6 位后提交密码
                    if (password.size == 6) {
                        // 发生 300 毫秒延迟，回调给开发者
                        postDelayed({
                            // 点击密码完成后自动关闭对话框
                            if (autoConfirm) {
                                dismiss()
                            }

                            // The list is read when the delayed block runs, so six taps of 1
                            // through 6 produce "123456".
                            val builder = StringBuilder()
                            // 拼接输入完成的密码
                            for (string in password) {
                                builder.append(string)
                            }

                            // 进行密码输入完成处理
                            listener?.onPasswordComplete(getDialog(), builder.toString())
                        }, 300)
                    }
                }

                PayPasswordAdapter.TYPE_DELETE -> {
                    if (password.size != 0) {
                        // Guarded because calling removeLast on an empty LinkedList throws
                        // NoSuchElementException.
                        password.removeLast()
                    }
                }
            }

            // Runs after every tap but a digit past the sixth, so the dot count always equals the
            // list size, from 0 to 6.
            passwordView?.length = password.size
        }

        @ClickGuard
        override fun onClick(view: View) {
            // Compared by identity with the lazily found close view. onClose is called even when
            // autoConfirm is false and the dialog stays open.
            if (view === closeView) {
                // 设置了自动关闭时关闭对话框
                if (autoConfirm) {
                    dismiss()
                }
                // 回调关闭事件
                listener?.onClose(getDialog())
            }
        }
    }

    /**
     * 支付密码点击监听
     */
    interface PayPasswordListener {
        /**
         * 密码输入完毕
         *
         * @param password      输入的密码
         */
        fun onPasswordComplete(dialog: BaseDialog?, password: String)

        /**
         * 关闭窗口
         *
         */
        fun onClose(dialog: BaseDialog?) {}
    }

    /**
     * Lays out the key labels and picks each cell's layout from its position alone.
     */
    class PayPasswordAdapter(context: Context)
        : BaseAdapter<String>(context) {

        companion object {
            const val TYPE_NORMAL = 0
            const val TYPE_DELETE = 1
            const val TYPE_EMPTY = 2
        }

        override fun onCreateLayoutManager(context: Context): RecyclerView.LayoutManager {
            // Twelve keys in three columns give four rows.
            return GridLayoutManager(getContext(), 3)
        }

        /**
         * The positions are fixed, so this works only while the data is exactly the twelve KEYS
         * entries in order.
         */
        override fun getItemViewType(position: Int): Int {
            //  1  2  3
            //  4  5  6
            //  7  8  9
            //    空0删除
            return when (position) {
                9 -> TYPE_EMPTY
                 // 删除按钮
                11 -> TYPE_DELETE
                else -> TYPE_NORMAL
            }
        }

        /**
         * The delete and blank cells inflate fixed layouts with no binding. Only normal cells show
         * their key text.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return when (viewType) {
                TYPE_DELETE ->
                    LayoutViewHolder(R.layout.pay_password_delete_item)

                TYPE_EMPTY ->
                    LayoutViewHolder(R.layout.pay_password_empty_item)

                else ->
                    NormalViewHolder()
            }
        }

        inner class NormalViewHolder : BaseViewHolder(R.layout.pay_password_normal_item) {

            /**
             * The item's root view is cast to TextView, so pay_password_normal_item must have a
             * TextView at its root or the first bind throws ClassCastException.
             */
            private val titleView: TextView by lazy { getItemView() as TextView }

            override fun bind(position: Int) {
                titleView.text = getItem(position)
            }
        }
    }
}
