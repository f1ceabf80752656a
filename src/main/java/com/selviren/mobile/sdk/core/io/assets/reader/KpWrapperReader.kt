/*
 * Same adapter as the precondition reader, but typed to String values. It forwards its constructor
 * arguments to the base reader, and its overrides return fixed message strings for a failed file
 * read and a failed asset read.
 */
package com.selviren.mobile.sdk.core.io.assets.reader

import com.selviren.mobile.sdk.core.di.SdkComponent
import com.selviren.mobile.sdk.core.io.assets.base.KlarnaAssetName
import com.selviren.mobile.sdk.core.io.assets.parser.AssetParser

internal class KpWrapperReader(
    parentComponent: SdkComponent?,
    parser: AssetParser,
    private val assetName: KlarnaAssetName
) : AssetReader<String>(parentComponent, parser, assetName) {

    private val fileReadErrorMessage = "failedToReadKpWrapperFile"
    private val assetReadErrorMessage = "failedToReadKpWrapperAsset"

    override fun getFileReadErrorMessage(): String {
        return fileReadErrorMessage
    }

    override fun getAssetReadErrorMessage(): String {
        return assetReadErrorMessage
    }

}
