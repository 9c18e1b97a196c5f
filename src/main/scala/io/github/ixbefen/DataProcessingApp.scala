/*
 * Runs the steps in order on one Hive-enabled Spark session, folding an immutable State so each
 * step sees all earlier results by name. Each result also becomes a temp view, and it is saved to
 * a Hive table only when its target is listed in the conf.
 */
package io.github.ixbefen

import org.apache.spark.sql.{SaveMode, SparkSession}

case class DataProcessingApp(name: String, conf: DataProcessingConf, steps: Seq[Step]) {

  def run(): State = {
    val spark = SparkSession.builder().appName(name).enableHiveSupport().getOrCreate()
    steps.foldLeft(State(spark)) {
      (state, step) =>
        val start = System.currentTimeMillis()
        val df = step.definition(state, spark)
        // Later steps read this result in SQL by the step's name.
        df.createOrReplaceTempView(step.name)
        val hiveTableName = conf.hivePrefix + step.name
        val status = if (conf.targets.contains(step.target)) {
          df.write.mode(SaveMode.Overwrite).saveAsTable(hiveTableName)
          "saved"
        } else {
          "computed"
        }
        val time = System.currentTimeMillis() - start
        println(s"  Step ${step.name} status: ${status} hive table: ${hiveTableName} time: ${time} ms")
        // If two steps share a name, the later record replaces the earlier one in the map.
        state + StateRecord(step, df, hiveTableName, status, time)
    }
  }
}
