/*
 * Builds a fixed catalog of six config items. Each name comes from RaspWrapper.decryptString, and
 * each second argument is that call's result passed through StringHelper.resolve. Both lists keep
 * the same order, so index i in itemNames names the item at index i in items.
 */
package app.consent

import app.util.StringHelper
import com.xtn.seapsdk.RaspWrapper

class ConfigCatalog : BaseViewModel() {

    private val alphaItem = ConfigItem(RaspWrapper.decryptString("", ""), StringHelper.resolve(RaspWrapper.decryptString("", "")), null)
    private val betaItem  = ConfigItem(RaspWrapper.decryptString("", ""), StringHelper.resolve(RaspWrapper.decryptString("", "")), null)
    private val gammaItem = ConfigItem(RaspWrapper.decryptString("", ""), StringHelper.resolve(RaspWrapper.decryptString("", "")), null)
    private val deltaItem = ConfigItem(RaspWrapper.decryptString("", ""), StringHelper.resolve(RaspWrapper.decryptString("", "")), null)
    private val epsilonItem = ConfigItem(RaspWrapper.decryptString("", ""), StringHelper.resolve(RaspWrapper.decryptString("", "")), null)
    private val zetaItem  = ConfigItem(RaspWrapper.decryptString("", ""), StringHelper.resolve(RaspWrapper.decryptString("", "")), null)

    private val itemNames: List<String> = listOf(
        alphaItem.name, betaItem.name, gammaItem.name,
        deltaItem.name, epsilonItem.name, zetaItem.name
    )

    private val items = listOf(
        alphaItem, betaItem, gammaItem,
        deltaItem, epsilonItem, zetaItem
    )
    /**
     * Returns the first item in itemList whose name equals name. Returns null when the list is
     * empty or nothing matches, and when names repeat the earlier item wins.
     */
    fun findItem(name: String?, itemList: List<ConfigItem>): ConfigItem? {
        return itemList.find { it.name == name }
    }

    fun getAlphaItem(): ConfigItem = alphaItem

    fun getBetaItem(): ConfigItem = betaItem

    fun getGammaItem(): ConfigItem = gammaItem

    fun getDeltaItem(): ConfigItem = deltaItem

    fun getEpsilonItem(): ConfigItem = epsilonItem

    fun getZetaItem(): ConfigItem = zetaItem

    fun getItemNames(): List<String> = itemNames

    fun getItems(): List<ConfigItem> = items

    /**
     * Searches only this catalog's six items, in their declared order.
     */
    fun findItemValue(name: String): String? {
        return findItem(name, items)?.value
    }


}
