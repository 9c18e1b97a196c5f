package io.github.ixbefen

case class DataProcessingConf(hivePrefix: String = "", targets: Seq[String] = Seq()) {

  def setHivePrefix(prefix: String): DataProcessingConf = copy(hivePrefix = prefix)

  /**
   * targets is a comma-separated list of step names.
   */
  def setTargets(targets: String): DataProcessingConf = copy(targets = targets.split(",").toSeq)
}
