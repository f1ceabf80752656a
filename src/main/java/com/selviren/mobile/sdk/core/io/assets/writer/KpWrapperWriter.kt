/*
 * String-typed counterpart of the precondition writer: it forwards its constructor arguments to
 * the base writer and returns a fixed message for a failed update.
 */
package com.selviren.mobile.sdk.core.io.assets.writer

import com.selviren.mobile.sdk.core.di.SdkComponent
import com.selviren.mobile.sdk.core.io.assets.base.KlarnaAssetName
import com.selviren.mobile.sdk.core.io.assets.parser.AssetParser

internal class KpWrapperWriter(
    parentComponent: SdkComponent?,
    parser: AssetParser,
    assetName: KlarnaAssetName
) : AssetWriter<String>(parentComponent, parser, assetName) {

    private val updateErrorMessage = "failedToUpdateKpWrapper"

    override fun getUpdateErrorMessage(): String {
        return updateErrorMessage
    }

}
