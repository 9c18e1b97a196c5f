/*
 * Computes grouped aggregate metrics over a Spark DataFrame and returns them as a typed dataset of
 * long-format rows. The companion overloads build a Metric from grouping columns, SQL aggregate
 * expressions and an optional row filter; when none is given, the aggregate is count(*) and the
 * filter keeps every row. calculateMetrics aggregates once per expression, pads grouping values
 * into five string columns, tags rows with the step target and unions them into one cached
 * dataset.
 */
package io.github.ixbefen

import org.apache.spark.sql.types.{DoubleType, StringType}
import org.apache.spark.sql.{Column, DataFrame}
import org.apache.spark.sql.functions.{expr, lit}

object Metric {

    def apply(column: String, agg: String, filter: Column): Metric = new Metric(Seq(column), Set(agg), filter)

    def apply(columns: Seq[String], agg: String, filter: Column): Metric = new Metric(columns, Set(agg), filter)

    def apply(column: String, agg: Set[String], filter: Column): Metric = new Metric(Seq(column), agg, filter)

    def apply(column: String, agg: String): Metric = new Metric(Seq(column), Set(agg))

    def apply(columns: Seq[String], agg: String): Metric = new Metric(columns, Set(agg))

    def apply(column: String, agg: Set[String]): Metric = new Metric(Seq(column), agg)

    def apply(column: String, filter: Column): Metric = apply(Seq(column), filter)

    def apply(columns: Seq[String], filter: Column): Metric = new Metric(columns, Set("count(*)"), filter)

    def apply(columns: Seq[String]): Metric = new Metric(columns, Set("count(*)"))

    def apply(column: String): Metric = apply(Seq(column))

    /**
     * An empty column list makes groupBy produce a single overall row per aggregation.
     */
    def apply(): Metric = apply(Seq())

    /**
     * Evaluated when the query runs: the current timestamp minus the given days, formatted as
     * yyyyMMdd digits and cast to Long.
     */
    def daysAgo(days: Int): Column = expr(
      s"""cast(from_unixtime(unix_timestamp(current_timestamp() - interval ${days} days), "yyyyMMdd") as Long)""")

}

class Metric(columns: Seq[String],
             agg: Set[String],
             filter: Column = lit(true)
            ) extends BaseMetric {

    def calculateMetrics(df: DataFrame, step: Step, state: State): MetricsDataset = {

        println(s"  Metric columns: ${columns.mkString(", ")} agg: ${agg.mkString(", ")} filter: ${filter.toString()}")

        // Only the first five grouping columns are copied into column_N; the rest appear only in
        // the comma-joined columns field.
        val MAX_COLUMNS = 5
        val name = step.target
        import state.spark.implicits._
        val dataset = agg.map {
            aggregation =>
                // Casting to Double lets different aggregate types share one union schema.
                var output = df.filter(filter).groupBy(columns.map(df(_)): _*).agg(expr(aggregation) as "value").withColumn("value", $"value".cast(DoubleType))
                output = columns.foldLeft(output)((df, column) => df.withColumn(column, df.col(column).cast(StringType)))
                // pad the grouping columns into fixed column_0 .. column_4 fields
                output = (0 until MAX_COLUMNS).foldLeft(output)((df, i) => {
                    if (i < columns.length) {
                        df.withColumn(s"column_${i}", df.col(columns(i)))
                    } else {
                        df.withColumn(s"column_${i}", lit(null).cast(StringType))
                    }
                })
                output = output
                  .withColumn("columns", lit(columns.mkString(",")))
                  .withColumn("aggregation", lit(aggregation))
                  .withColumn("name", lit(name))

                output.select("name", "columns", "aggregation", "column_0", "column_1", "column_2", "column_3", "column_4", "value")
       }.reduce(_ union _).cache()

        dataset.as[MetricRecord]

    }
}
