/*
 * Adapts the generic asset reader to Precondition values. The constructor passes the parent
 * component, parser and asset name to the base class, and the two overrides return fixed message
 * strings for a failed file read and for a failed asset read.
 */
package com.selviren.mobile.sdk.core.io.assets.reader

import com.selviren.mobile.sdk.core.di.SdkComponent
import com.selviren.mobile.sdk.core.io.assets.base.KlarnaAssetName
import com.selviren.mobile.sdk.core.io.assets.base.Precondition
import com.selviren.mobile.sdk.core.io.assets.parser.AssetParser

internal class KpWrapperPreconditionReader(
    parentComponent: SdkComponent?,
    assetParser: AssetParser,
    private val assetName: KlarnaAssetName
) : AssetReader<Precondition>(parentComponent, assetParser, assetName) {

    private val fileReadErrorMessage = "failedToReadKpWrapperPreconditionsFile"
    private val assetReadErrorMessage = "failedToReadKpWrapperPreconditionsAsset"

    override fun getFileReadErrorMessage(): String {
        return fileReadErrorMessage
    }

    override fun getAssetReadErrorMessage(): String {
        return assetReadErrorMessage
    }

}
