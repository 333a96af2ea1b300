package com.lantera.smartphonestation.core.view.modelview

/**
 * Default model view to be bound on [RadioButton] custom component.
 *
 * @constructor Creates a [RadioButtonModelView] instance.
 * @property label Text to be displayed on the button.
 * @property isChecked Boolean flag to check if the button has been checked.
 * @property rawData Raw data to be used in order to provide metadata into the view.
 */
data class RadioButtonModelView(

    val label: String,
    val isChecked: Boolean,
    val rawData: Any? = null
)
