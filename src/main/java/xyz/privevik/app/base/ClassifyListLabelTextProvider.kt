/*
 * Label text provider for LabelsView that shows each String item unchanged as its label.
 */
package xyz.privevik.app.base

import android.widget.TextView
import com.donkingliang.labels.LabelsView

/**
 * 分类
 */
object ClassifyListLabelTextProvider : LabelsView.LabelTextProvider<String?> {
    override fun getLabelText(view: TextView, i: Int, s: String?): CharSequence? {
        return s
    }
}
